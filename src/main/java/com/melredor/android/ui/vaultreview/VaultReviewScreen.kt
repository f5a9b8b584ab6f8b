/*
 * Loads, shows and edits the vault review reminder settings on one screen. A remembered view model
 * calls the repository's get, update and confirm functions and reports each new state back, where
 * it is copied into Compose state. The last Content is also kept, so a reload or failure does not
 * blank the form. Loading starts once on the IO dispatcher, and the loaded settings seed the
 * editable enabled and cadence fields. The scaffold chooses between a full-screen loading state, a
 * full-screen error state and the content, and save and review actions go through
 * VaultReviewReminderActions.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.vault.VaultReviewReminderPolicy
import com.melredor.android.core.vault.VaultReviewReminderRepository
import com.melredor.android.feature.vault.VaultReviewReminderState
import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun VaultReviewReminderScreen(
    repository: VaultReviewReminderRepository,
    onOpenVaultChecklist: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    // Kept as a MutableState object, not only a delegate, because VaultReviewReminderBody receives
    // the holder itself.
    val viewState = remember { mutableStateOf<VaultReviewReminderState>(VaultReviewReminderState.Loading) }
    var state by viewState
    // Holds the most recent Content so that a later Loading or Error still has settings to render.
    var lastContent by remember { mutableStateOf<VaultReviewReminderState.Content?>(null) }
    val statusMessage = remember { mutableStateOf<String?>(null) }
    val enabled = remember { mutableStateOf(true) }
    val cadenceDays = remember { mutableStateOf("") }

    // Built once with no remember keys, so a different repository passed on a later recomposition
    // is not picked up.
    val viewModel = remember {
        VaultReviewReminderViewModel(
            fetchSettings = repository::getSettings,
            saveSettings = repository::updateSettings,
            confirmReviewedCall = repository::confirmReviewed,
            onStateChange = { newState ->
                state = newState
                if (newState is VaultReviewReminderState.Content) {
                    lastContent = newState
                }
            },
        )
    }
    // Example: the state goes Content, then Loading during a retry. The Loading branch returns
    // lastContent, so the form stays filled instead of disappearing.
    val content = when (val s = state) {
        is VaultReviewReminderState.Content -> s
        is VaultReviewReminderState.Error -> lastContent
        VaultReviewReminderState.Loading -> lastContent
    }
    val isLoading = state is VaultReviewReminderState.Loading

    // Any text that is not an integer, including the empty starting value, parses to null.
    val parsedCadence = cadenceDays.value.toIntOrNull()
    // Example: "30" passes; "5", "400" and "" all fail and disable Save. Both bounds are
    // inclusive.
    val cadenceInRange = parsedCadence != null &&
        parsedCadence in 7..365
    // Save needs loaded settings, no load in progress and a cadence in range.
    val canSave = content != null && !isLoading && cadenceInRange

    // Resolved here because stringResource only works during composition, while the actions that
    // show these texts run later in coroutines.
    val savedMessage = stringResource(R.string.vault_review_saved)
    val reviewedMessage = stringResource(R.string.vault_review_reviewed)
    val suggested = VaultReviewReminderPolicy.suggestedCadenceDays

    // The Unit key makes this run only when the screen first enters composition; retries go
    // through onRetry instead.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }

    // Re-seeds the fields whenever the loaded settings value changes, including after a save or
    // reload. User edits survive recompositions until then. With no settings the defaults stay:
    // enabled and an empty cadence, which keeps Save disabled.
    LaunchedEffect(content?.settings) {
        val loadedContent = content ?: return@LaunchedEffect
        val loadedSettings = loadedContent.settings
        enabled.setVaultReviewEnabled(loadedSettings.enabled)
        cadenceDays.setVaultReviewCadenceText(loadedSettings.cadenceDays.toString())
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.vault_review_title),
        subtitle = stringResource(R.string.vault_review_subtitle),
        state =
        when {
            // Full-screen states apply only before anything has loaded. Once lastContent exists,
            // an Error keeps the form and is left to VaultReviewReminderBody.
            content == null && state is VaultReviewReminderState.Loading ->
                com.melredor.android.ui.design.MelreDorScreenState.Loading

            // The cast holds because this branch has just checked that state is Error.
            content == null && state is VaultReviewReminderState.Error ->
                com.melredor.android.ui.design.MelreDorScreenState.Error(
                    title = stringResource(R.string.vault_review_error_title),
                    body = (state as VaultReviewReminderState.Error).message,
                    retryLabel = stringResource(R.string.action_retry),
                )

            else -> com.melredor.android.ui.design.MelreDorScreenState.Content
        },
        onRetry = { scope.launch { loadVaultReviewInIo(statusMessage, viewModel) } },
        content = {
            val loaded = content ?: return@MelreDorScreenScaffold
            if (onOpenVaultChecklist != null) {
                // The finish card appears only when the caller supplies a navigation callback.
                MelreDorBlockColumn {
                    VaultReviewFinishCard(open = onOpenVaultChecklist)
                }
            }
            MelreDorBlockColumn {
                // The error banner and the status message, each shown when set.
                VaultReviewReminderBody(viewState, scope, viewModel, statusMessage)
            }
            MelreDorSectionTitle(stringResource(R.string.vault_review_current_heading))
            MelreDorBlockColumn {
                // Shows the saved settings, not the unsaved edits in the fields below.
                VaultReviewNote(loaded)
            }
            MelreDorSectionTitle(stringResource(R.string.vault_review_edit_heading))
            MelreDorBlockColumn(
                content = { VaultReviewReminderBlockContent(
                    busy = isLoading,
                    suggested = suggested,
                    cadenceValid = cadenceInRange,
                    enabled = enabled,
                    statusMessage = statusMessage,
                    cadenceDaysText = cadenceDays,
                )(this) },
            )
            val suggestedLabels = suggested.map { stringResource(R.string.vault_review_cadence_chip, it) }
            val suggestedSelectedIndex = suggested.indexOfFirst { it == parsedCadence }
            MelreDorFilterChipRow(
                options = suggestedLabels,
                selectedIndex = suggestedSelectedIndex,
                onSelect = remember(suggested) { VaultReviewSuggestionPicked(suggested, cadenceDays, statusMessage) },
            )
            MelreDorBlockColumn {
                // Content is a member of the actions object, so it is called with that object as
                // receiver. The parsed cadence passed to it may be null when the text is not a
                // number.
                with(
                    VaultReviewReminderActions(
                        canSave = canSave,
                        busy = isLoading,
                        cadenceDays = parsedCadence,
                        scope = scope,
                        savedMessage = savedMessage,
                        statusMessage = statusMessage,
                        viewModel = viewModel,
                        enabled = enabled,
                        reviewedMessage = reviewedMessage,
                    ),
                ) { Content() }
            }
        },
    )
}
