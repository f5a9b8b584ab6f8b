/*
 * Shows and edits the single emergency contact configuration and links out to related emergency
 * screens. The screen loads the config through the repository into one state value and derives
 * Loading, Error or Content from it; an empty-ok failure counts as "nothing configured" rather
 * than as an error. Saves and revokes both go through act, which sets busy, runs the repository
 * call on the IO dispatcher, reloads the config and only then shows the resulting message. When
 * dekProvider returns bytes, saving wraps them for the chosen scope. The form's fields are
 * remembered against the loaded config, so they reset when a reload yields a different one.
 */
package com.melredor.android.ui.emergency

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.feature.emergency.EmergencyConfigDTO
import com.melredor.android.feature.emergency.EmergencyKeyWrapping
import com.melredor.android.feature.emergency.EmergencyRepository
import com.melredor.android.feature.emergency.EmergencyWrappedKeys
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNavigationLinkCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The toggle card offers one entry per category, in this order. Scope values from an existing
 * config that are not in this list get no toggle, but they stay in the selection and are sent
 * again on save.
 */
private val SCOPE_OPTIONS = EmergencyWrappedKeys.CATEGORIES

/**
 * The Emergency Access screen: configure, replace and revoke the break-glass
 * contact, plus links to the emergency and earned-access screens.
 *
 * [dekProvider] returns the raw DEK bytes used to wrap keys for the contact.
 */
@Composable
fun EmergencyAccessScreen(
    repository: EmergencyRepository,
    dekProvider: () -> ByteArray? = { null },
    onOpenEmergencyCard: (() -> Unit)? = null,
    onOpenParamedicView: (() -> Unit)? = null,
    onOpenHomeAccess: (() -> Unit)? = null,
    onOpenKillSwitch: (() -> Unit)? = null,
    onOpenLowConfidence: (() -> Unit)? = null,
    onOpenVouch: (() -> Unit)? = null,
    onOpenBorrowedCheckIn: (() -> Unit)? = null,
    onOpenNeverAssumeWorst: (() -> Unit)? = null,
) {
    // A null value means the first load has not finished yet, which selects the Loading state;
    // after that it holds the latest repository result, whether success or failure.
    var config by remember { mutableStateOf<ApiResult<EmergencyConfigDTO>?>(null) }
    // True from the moment act starts until its reload has finished. While true, the revoke button
    // and the form are disabled, and further act calls are ignored.
    var busy by remember { mutableStateOf(false) }
    // Holds the message from the most recent act and is replaced by the next one. A failed save
    // with no message sets it to an empty string, which is still non-null and is still rendered.
    var notice by remember { mutableStateOf<String?>(null) }
    // Controls the confirmation dialog at the end of the screen; every button and dismissal in
    // that dialog sets it back to false.
    var confirmingRevoke by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Assigns config inside the IO context, so the repository call does not block the main thread;
    // the state write then triggers recomposition.
    suspend fun reload() {
        withContext(Dispatchers.IO) { config = repository.getConfig() }
    }

    // Runs [block] off the main thread, then reloads and shows its message.
    fun act(block: () -> String) {
        // busy is checked and set before launching, so a second tap during a running save or
        // revoke starts nothing new.
        if (busy) return
        busy = true
        scope.launch {
            // The notice is set only after reload finishes, so the message and the refreshed
            // config card appear together.
            val message = withContext(Dispatchers.IO) { block() }
            reload()
            notice = message
            busy = false
        }
    }

    // These strings are resolved here during composition because stringResource is composable and
    // cannot be called from the block that act runs on IO.
    val savedNotice = stringResource(R.string.emergency_access_saved_notice)
    val revokedNotice = stringResource(R.string.emergency_access_revoked_notice)
    val revokeFailedNotice = stringResource(R.string.emergency_access_revoke_failed)

    // Keyed on Unit, this runs once when the screen enters composition; later loads come only from
    // act or from the retry action.
    LaunchedEffect(Unit) { reload() }

    val current = (config as? ApiResult.Success)?.value
    val failure = config as? ApiResult.Failure
    // An empty-ok failure is dropped here, so the screen shows Content with current null, meaning
    // the "no contact" note and the configure form.
    val realError = failure?.takeIf { !it.isEmptyOk() }

    // Order matters: a missing result means Loading, then a real failure means Error, and
    // everything else, including an empty-ok failure, is Content.
    val state = when {
        config == null -> MelreDorScreenState.Loading
        realError != null -> MelreDorScreenState.Error(
            title = stringResource(R.string.emergency_access_error_title),
            message = stringResource(R.string.emergency_access_error_body, realError.message),
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.emergency_access_eyebrow),
        title = stringResource(R.string.emergency_access_title),
        subtitle = "A break-glass code for one trusted contact. Only its hash ever leaves this device.",
        state = state,
        onRetry = { scope.launch { reload() } },
    ) {
        MelreDorBlockColumn {
            notice?.let { MelreDorNote(text = it) }
        }

        // The revoke button does not call the repository; it only opens the confirmation dialog.
        if (current != null) {
            MelreDorSectionTitle(stringResource(R.string.emergency_access_current_heading))
            MelreDorBlockColumn {
                CurrentConfigCard(current)
                MelreDorButton(
                    text = "Stop emergency access",
                    onClick = { confirmingRevoke = true },
                    enabled = !busy,
                )
            }
        } else {
            MelreDorBlockColumn {
                MelreDorNote(text = "No emergency contact is set up yet.")
            }
        }

        // When a config exists, the heading reuses the replace-action string.
        MelreDorSectionTitle(
            if (current == null)
                stringResource(R.string.emergency_access_configure_heading)
            else
                stringResource(R.string.emergency_access_replace_action),
        )
        // The form is disabled while busy and after a real load error, but it stays enabled for
        // the empty-ok case so that a first setup is possible.
        ConfigForm(
            enabled = !busy && realError == null,
            existing = current,
            onSave = { name, email, scope, code, waitingHours ->
                act {
                    // Within onSave, scope is the selected category list and shadows the coroutine
                    // scope. With the default dekProvider, wrappedKeys is null and the config is
                    // saved without wrapped keys; otherwise the DEK is wrapped for exactly the
                    // selected categories.
                    val wrappedKeys = dekProvider()?.let { dek ->
                        EmergencyKeyWrapping.wrap(dek, scope)
                    }
                    // A Success shows the saved notice; any other result shows the failure's own
                    // message, or an empty string if there is none.
                    when (
                        val result = repository.saveConfig(
                            contactName = name,
                            contactEmail = email,
                            scope = scope,
                            accessCode = code,
                            wrappedKeys = wrappedKeys,
                            waitingPeriodHours = waitingHours,
                        )
                    ) {
                        is ApiResult.Success -> savedNotice
                        else -> (result as? ApiResult.Failure)?.message.orEmpty()
                    }
                }
            },
        )

        // Links to the emergency release screens.
        MelreDorSectionTitle("In an emergency")
        MelreDorBlockColumn {
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.emergency_card_title),
                subtitle = stringResource(R.string.emergency_card_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.SHIELD,
                onClick = onOpenEmergencyCard,
            )
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.emergency_paramedic_title),
                subtitle = stringResource(R.string.emergency_paramedic_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.INFO,
                onClick = onOpenParamedicView,
            )
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.emergency_home_access_title),
                subtitle = stringResource(R.string.emergency_home_access_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.HOME,
                onClick = onOpenHomeAccess,
            )
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.kill_switch_destroy_title),
                subtitle = stringResource(R.string.kill_switch_destroy_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.WARNING,
                onClick = onOpenKillSwitch,
            )
        }

        // Links to the earned-access paths used when the owner can't be reached.
        MelreDorSectionTitle("When we can't reach you")
        MelreDorBlockColumn {
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.low_confidence_title),
                subtitle = stringResource(R.string.low_confidence_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.COMMUNITY,
                onClick = onOpenLowConfidence,
            )
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.vouch_title),
                subtitle = stringResource(R.string.vouch_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.USER,
                onClick = onOpenVouch,
            )
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.borrowed_check_in_title),
                subtitle = stringResource(R.string.borrowed_check_in_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.CHECK,
                onClick = onOpenBorrowedCheckIn,
            )
            MelreDorNavigationLinkCard(
                title = stringResource(R.string.never_assume_worst_title),
                subtitle = stringResource(R.string.never_assume_worst_eyebrow),
                actionTitle = stringResource(R.string.action_open),
                symbol = MelreDorIcon.WARNING,
                onClick = onOpenNeverAssumeWorst,
            )
        }
    }

    // The dialog is drawn outside the scaffold content, so it appears on top whatever the screen
    // state is.
    if (confirmingRevoke) {
        AlertDialog(
            onDismissRequest = { confirmingRevoke = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmingRevoke = false
                    act {
                        // Unlike save, revoke ignores the failure's message: any result other than
                        // Success shows the same generic failed notice.
                        when (repository.revoke()) {
                            is ApiResult.Success -> revokedNotice
                            else -> revokeFailedNotice
                        }
                    }
                }) {
                    Text(
                        "Stop emergency access",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmingRevoke = false }) {
                    Text(stringResource(R.string.action_cancel_short))
                }
            },
            title = { Text("Stop emergency access?") },
            text = {
                Text(
                    "The contact on file stops being able to activate your account. " +
                        "No confirmation arrives — that silence is the design " +
                        "(docs/EMERGENCY-ACCESS-MODEL.md). You can configure a new " +
                        "contact at any time.",
                )
            },
        )
    }
}

// ── Active config ────────────────────────────────────────────────────

@Composable
private fun CurrentConfigCard(config: EmergencyConfigDTO) {
    // Row order is contact, optional email, optional status, waiting period, uses, optional last
    // used, then optional scope. For example, a config with no email, status or last use and an
    // empty scope produces three rows.
    val rows = buildList {
        add(stringResource(R.string.emergency_access_pair_contact) to config.contactName)
        config.contactEmail?.let { add(stringResource(R.string.emergency_access_pair_email) to it) }
        config.status?.let { add(stringResource(R.string.emergency_access_pair_status) to it) }
        add(
            stringResource(R.string.emergency_access_pair_waiting) to
                if (config.waitingPeriodHours > 0) {
                    stringResource(R.string.emergency_access_waiting_hours, config.waitingPeriodHours)
                } else {
                    stringResource(R.string.emergency_access_waiting_none)
                },
        )
        add(stringResource(R.string.emergency_access_pair_uses) to config.accessCount.toString())
        config.lastAccessedAt?.let {
            add(stringResource(R.string.emergency_access_pair_last_used) to it)
        }
        if (config.scope.isNotEmpty()) {
            add(
                stringResource(R.string.emergency_access_pair_scope) to
                    config.scope.joinToString(", "),
            )
        }
    }
    MelreDorKeyValueCard(
        rows = rows,
        title = stringResource(R.string.emergency_access_contact_card_title),
    )
}

// ── Configure / replace ──────────────────────────────────────────────

@Composable
private fun ConfigForm(
    enabled: Boolean,
    existing: EmergencyConfigDTO?,
    onSave: (
        contactName: String,
        contactEmail: String?,
        scope: List<String>,
        accessCode: String,
        waitingPeriodHours: Int?,
    ) -> Unit,
) {
    // Every field is keyed on existing, so when a reload delivers a config that is not equal to
    // the previous one, the fields reset to its values. The access code always restarts empty, so
    // a replacement requires entering a code again.
    var contactName by remember(existing) { mutableStateOf(existing?.contactName.orEmpty()) }
    var contactEmail by remember(existing) { mutableStateOf(existing?.contactEmail.orEmpty()) }
    var accessCode by remember(existing) { mutableStateOf("") }
    // The field is prefilled only for positive hours: 48 becomes "48", while 0 leaves the field
    // empty, so saving again sends null rather than 0.
    var waitingHoursText by remember(existing) {
        mutableStateOf(
            existing?.waitingPeriodHours?.takeIf { it > 0 }?.toString().orEmpty(),
        )
    }
    // More than 168 hours is flagged as invalid.
    val parsedWaitingHours = waitingHoursText.toIntOrNull()
    // The value is passed to onSave without clamping. Non-numeric text such as "abc" parses to
    // null, keeps the button enabled and is sent as null.
    val waitingPeriodHours = parsedWaitingHours
    // Starts from the existing scope when replacing.
    val selectedScope = remember(existing) { mutableStateListOf<String>().apply { addAll(existing?.scope ?: emptyList()) } }
    // Used in the scope note when the trimmed contact name is blank.
    val defaultContactName = stringResource(R.string.emergency_access_default_contact_name)

    MelreDorBlockColumn {
        MelreDorField(
            label = stringResource(R.string.emergency_access_contact_name_label),
            value = contactName,
            onValueChange = { contactName = it },
            enabled = enabled,
            required = true,
            leadingSymbol = MelreDorIcon.USER,
        )
        MelreDorField(
            label = stringResource(R.string.emergency_access_contact_email_label),
            value = contactEmail,
            onValueChange = { contactEmail = it },
            enabled = enabled,
            helperText = stringResource(R.string.emergency_access_contact_email_helper),
            leadingSymbol = MelreDorIcon.MAIL,
        )
        MelreDorField(
            label = stringResource(R.string.emergency_access_code_label),
            value = accessCode,
            onValueChange = { accessCode = it },
            enabled = enabled,
            required = true,
            helperText = stringResource(R.string.emergency_access_code_helper),
            leadingSymbol = MelreDorIcon.KEY,
            visualTransformation = PasswordVisualTransformation(),
        )
        MelreDorField(
            label = stringResource(R.string.emergency_access_waiting_label),
            value = waitingHoursText,
            onValueChange = { waitingHoursText = it },
            enabled = enabled,
            helperText = stringResource(R.string.emergency_access_waiting_helper),
            errorText = if (parsedWaitingHours != null && parsedWaitingHours > 168) {
                stringResource(R.string.emergency_access_waiting_invalid)
            } else null,
            leadingSymbol = MelreDorIcon.CLOCK,
        )
        MelreDorToggleCard(
            title = stringResource(R.string.emergency_access_scope_title),
            options = SCOPE_OPTIONS.map { category ->
                MelreDorToggleEntry(
                    title = category.replaceFirstChar { it.uppercase() },
                    detail = null,
                    isSelected = category in selectedScope,
                    enabled = enabled,
                    onToggle = {
                        if (category in selectedScope) selectedScope.remove(category)
                        else selectedScope.add(category)
                    },
                )
            },
        )
        MelreDorNote(
            text = if (selectedScope.isEmpty()) {
                stringResource(R.string.emergency_access_scope_empty_note)
            } else {
                stringResource(
                    R.string.emergency_access_scope_note,
                    contactName.trim().ifBlank { defaultContactName },
                    selectedScope.joinToString(", "),
                )
            },
            tone = MelreDorTone.Orange,
        )
        MelreDorButton(
            text = stringResource(
                if (existing == null) R.string.emergency_access_save_action
                else R.string.emergency_access_replace_action,
            ),
            onClick = {
                onSave(
                    contactName,
                    contactEmail,
                    selectedScope.toList(),
                    accessCode,
                    waitingPeriodHours,
                )
            },
            enabled = enabled &&
                contactName.isNotBlank() &&
                accessCode.isNotBlank() &&
                (parsedWaitingHours == null || parsedWaitingHours <= 168),
        )
    }
}
