/*
 * Loads notification preferences once from the repository on an IO dispatcher and keeps them, with
 * load and save status, in remembered Compose state. That state is reduced to one scaffold state:
 * loading, error with retry, empty, or content. The content composable receives the same
 * MutableState holders that the save action reads, so both work on one copy of the preferences.
 * Saving passes the current preferences to saveNotificationPreferences, which sets the in-flight,
 * error and saved flags around an IO update call.
 */
package com.melredor.android.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.notifications.NotificationPreferences
import com.melredor.android.feature.notifications.NotificationPreferencesRepository
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorToggleEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Notification preferences. A single screen with grouped sections and an
 * explicit save action via [MelreDorActionBar]. The delivery-health control
 * opens through [onOpenDeliveryHealth].
 *
 * The screen takes the repository ([NotificationPreferencesRepository])
 * directly and owns its loading state locally.
 */
@Composable
fun NotificationPreferencesScreen(
    repository: NotificationPreferencesRepository,
    onOpenDeliveryHealth: (() -> Unit)? = null,
) {
    // Tied to this composition, so loads and saves launched here are cancelled when the screen
    // leaves it.
    val scope = rememberCoroutineScope()

    // Kept as a MutableState object as well as a delegated var so the holder itself can be handed
    // to the content composable; both names read and write the same state.
    val prefsHolder = remember { mutableStateOf<NotificationPreferences?>(null) }
    var prefs: NotificationPreferences? by prefsHolder
    // Holds the load failure message; any non-null value selects the Error state.
    var loadState: String? by remember { mutableStateOf(null) }
    val saveStateHolder = remember { mutableStateOf<String?>(null) }
    var saveState: String? by saveStateHolder
    val savedHolder = remember { mutableStateOf(false) }
    var saved by savedHolder
    var isSaving by remember { mutableStateOf(false) }
    // Starts true so the first frame shows Loading before the effect below has run.
    var isLoading by remember { mutableStateOf(true) }
    // Set only by the empty-state action; once true, isUnset stays false and the Empty state does
    // not return while this state is remembered.
    var editingUnset by remember { mutableStateOf(false) }

    // Clears any earlier error before fetching; on failure the previously loaded prefs are left as
    // they were and only the message is recorded. Retry calls this same function.
    suspend fun load() {
        isLoading = true
        loadState = null
        when (val result = withContext(Dispatchers.IO) { repository.getPreferences() }) {
            is ApiResult.Success -> prefs = result.value
            is ApiResult.Failure -> loadState = result.message
        }
        isLoading = false
    }

    // The Unit key makes the load run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { load() }

    // Preferences with no value set at all show the empty state until the user starts editing.
    val isUnset = prefs?.let { p ->
        !editingUnset && listOf(
            p.pushEnabled, p.emailEnabled, p.smsEnabled, p.whatsappEnabled,
            p.aliveCheckEnabled, p.securityEnabled, p.billingEnabled, p.claimsEnabled,
            p.supportEnabled, p.marketingEnabled, p.doNotDisturbMode, p.highPriorityBypass,
        ).all { it == null }
    } ?: false

    // The order of the branches sets precedence. A result with no prefs and no error falls through
    // to Loading. Prefs whose twelve listed fields are all null show Empty unless editing has
    // started.
    val state = when {
        isLoading -> MelreDorScreenState.Loading
        loadState != null -> MelreDorScreenState.Error(
            title = stringResource(R.string.notification_prefs_error_title),
            body = loadState.orEmpty(),
            retryLabel = stringResource(R.string.action_retry),
        )
        prefs == null -> MelreDorScreenState.Loading
        isUnset -> MelreDorScreenState.Empty(
            title = stringResource(R.string.notification_prefs_empty_title),
            body = stringResource(R.string.notification_prefs_empty_body),
            actionLabel = stringResource(R.string.notification_prefs_empty_action),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        state = state,
        eyebrow = stringResource(R.string.section_settings),
        title = stringResource(R.string.section_notification_preferences),
        subtitle = "Choose what MelreDor tells you about, and how.",
        onRetry = { scope.launch { load() } },
        onEmptyAction = { editingUnset = true },
        bottomBar = if (state == MelreDorScreenState.Content) {
            // The save bar exists only in the Content state, so Loading, Error and Empty show no
            // save action.
            @Composable {
                MelreDorActionBar(
                    primaryLabel = stringResource(R.string.action_save),
                    onPrimary = {
                        saveNotificationPreferences(
                            scope = scope,
                            prefsState = prefs,
                            isSavingState = { isSaving = it },
                            saveState = { saveState = it },
                            savedState = { saved = it },
                            repository = repository,
                        )
                    },
                    // Save disabled while in-flight or while a quiet-hours field shows its error.
                    primaryEnabled = !isSaving && listOfNotNull(prefs?.quietHoursStart, prefs?.quietHoursEnd).all(QuietHours::isValid),
                    primaryLoading = isSaving,
                )
            }
        } else null,
    ) {
        // Builds nothing until prefs have loaded.
        prefs?.let { p ->
            MelreDorBlockColumn {
                NotificationPreferencesScreenContent(
                    current = p,
                    onOpenDeliveryHealth = onOpenDeliveryHealth,
                    saveError = saveStateHolder,
                    saved = savedHolder,
                    prefs = prefsHolder,
                )
            }
        }
    }
}

// An unset value is shown as off.
internal fun toggle(
    title: String,
    value: Boolean?,
    subtitle: String? = null,
    onCheckedChange: (Boolean) -> Unit,
): MelreDorToggleEntry = MelreDorToggleEntry(title, subtitle, value ?: false, onCheckedChange = onCheckedChange)

/**
 * Sends the edited preferences off the main thread. Success shows the saved banner and clears an
 * earlier error; a failure keeps the edits on screen and shows its message.
 */
private fun saveNotificationPreferences(
    scope: CoroutineScope,
    prefsState: NotificationPreferences?,
    isSavingState: (Boolean) -> Unit,
    saveState: (String?) -> Unit,
    savedState: (Boolean) -> Unit,
    repository: NotificationPreferencesRepository,
) {
    // Nothing is saved and no flag changes when prefs are null. The value is read once here, so
    // edits made after the click are not part of this request.
    val changes = prefsState ?: return
    // Flags are reset before launching so a stale saved banner or error does not linger during the
    // new attempt.
    isSavingState(true)
    saveState(null)
    savedState(false)
    scope.launch {
        when (val result = withContext(Dispatchers.IO) { repository.updatePreferences(changes) }) {
            is ApiResult.Success -> savedState(true)
            is ApiResult.Failure -> saveState(result.message)
        }
        // Runs after either outcome, turning the save button back on.
        isSavingState(false)
    }
}
