/*
 * Builds the emergency access screen. It loads the contact configuration from the repository into
 * a shared state holder, maps the result to loading, error or content, and renders the current
 * contact, a configure/replace form, two groups of link rows and a revoke confirmation dialog. The
 * config, busy, notice and revoke-confirm holders are created once and passed by reference to
 * handler objects, so every writer and reader shares the same state. emergencyAccessScreenAct runs
 * one action at a time in a fixed order: it marks the screen busy, runs the action on the IO
 * dispatcher, reloads the config, shows the returned message, and clears busy. Form fields are
 * keyed on the loaded config, so a reload that yields a different config resets them.
 */
package com.melredor.android.ui.emergency

import kotlinx.coroutines.coroutineScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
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
import com.melredor.android.feature.emergency.EmergencyRepository
import com.melredor.android.feature.emergency.EmergencyWrappedKeys
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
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
 * Runs block inside a child coroutineScope and returns its string unchanged, so the suspend caller
 * waits for it.
 */
internal suspend fun loadEmergencyMessage(block: () -> String): String = coroutineScope { block() }

/**
 * The toggle card lists these categories in this order. The raw category strings are what
 * selectedScope stores and what is sent on save.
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
    // The holders are handed to the screen's handler and block classes; the delegates read them here.
    val configState = remember { mutableStateOf<ApiResult<EmergencyConfigDTO>?>(null) }
    // null means no load has finished yet, which the state mapping below shows as Loading.
    val config by configState
    // Set only by emergencyAccessScreenAct. While true, further actions are dropped and the form
    // is disabled.
    val busyState = remember { mutableStateOf(false) }
    val busy by busyState
    val noticeState = remember { mutableStateOf<String?>(null) }
    // While true, the revoke AlertDialog at the end of the screen is composed. CancelRevokeConfirm
    // and RevokeHandler both receive this holder.
    val confirmingRevokeState = remember { mutableStateOf(false) }
    val confirmingRevoke by confirmingRevokeState
    val scope = rememberCoroutineScope()

    // remember has no key, so this instance is kept across recompositions and keeps the repository
    // it first received. It is invoked as a suspend call from the first-entry effect and from
    // retry.
    val reload = remember { EmergencyConfigLoad(repository, configState) }

    // stringResource is @Composable and cannot run inside the IO block, so these notices are
    // resolved during composition and handed to the handlers.
    val savedNotice = stringResource(R.string.emergency_access_saved_notice)
    val revokedNotice = stringResource(R.string.emergency_access_revoked_notice)
    val revokeFailedNotice = stringResource(R.string.emergency_access_revoke_failed)

    // Keyed on Unit, so the first load runs once when the screen enters composition. Later loads
    // come from retry or from emergencyAccessScreenAct.
    LaunchedEffect(Unit) { reload() }

    // current is non-null only on Success. A failure that isEmptyOk() accepts is not treated as an
    // error: the screen shows Content with current null, which gives the "no contact yet" note and
    // a configure form.
    val current = (config as? ApiResult.Success)?.value
    val failure = config as? ApiResult.Failure
    val realError = failure?.takeIf { !it.isEmptyOk() }

    // Order matters: a null config wins over everything else, then a real error, then Content. For
    // example, a Failure that isEmptyOk() accepts falls through to Content.
    val state = when {
        config == null -> MelreDorScreenState.Loading
        realError != null -> MelreDorScreenState.Error(
            title = stringResource(R.string.emergency_access_error_title),
            body = stringResource(R.string.emergency_access_error_body, realError.message),
            retryLabel = stringResource(R.string.action_retry),
        )
        else -> MelreDorScreenState.Content
    }

    // Retry launches a reload in the composition scope. It does not set busy, so it can overlap an
    // action's own reload, and whichever finishes last sets config.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.emergency_access_eyebrow),
        title = stringResource(R.string.emergency_access_title),
        subtitle = "A break-glass code for one trusted contact. Only its hash ever leaves this device.",
        state = state,
        onRetry = { scope.launch { reload() } },
    ) {
        MelreDorBlockColumn {
            // The notice stays until the next emergencyAccessScreenAct() replaces it. Nothing clears it.
            EmergencyNoticeBlock(noticeState)
        }

        if (current != null) {
            MelreDorSectionTitle(stringResource(R.string.emergency_access_current_heading))
            MelreDorBlockColumn {
                // Builds the block object from the shared holders, then invokes it with this
                // column scope as the receiver so it can emit children into the column.
                PendingAndRevokeBlock(current, busyState, repository, scope, configState, noticeState, confirmingRevokeState)(this)
            }
        } else {
            MelreDorBlockColumn {
                MelreDorNote(body = "No emergency contact is set up yet.")
            }
        }

        MelreDorSectionTitle(
            if (current == null)
                stringResource(R.string.emergency_access_configure_heading)
            else
                stringResource(R.string.emergency_access_replace_action),
        )
        // The form is disabled while an action runs and while a real load error is shown. It stays
        // enabled when no config exists, so a first contact can be set up.
        ConfigForm(
            enabled = !busy && realError == null,
            existing = current,
            // The repository seals the selected categories with the code; with no DEK it refuses
            // and the notice shows why.
            onSave = UpsertHandler(repository, dekProvider, savedNotice, scope, busyState, configState, noticeState),
        )

        // Links to the emergency release screens.
        MelreDorSectionTitle("In an emergency")
        MelreDorBlockColumn {
            // Each callback is passed through as given, including nulls. The rows object is
            // invoked with the column scope as its receiver.
            AccessPathsRows(onOpenEmergencyCard, onOpenParamedicView, onOpenHomeAccess, onOpenKillSwitch)(this)
        }

        // Links to the earned-access paths used when the owner can't be reached.
        MelreDorSectionTitle("When we can't reach you")
        MelreDorBlockColumn {
            AccessSafetyRows(onOpenLowConfidence, onOpenVouch, onOpenBorrowedCheckIn, onOpenNeverAssumeWorst)(this)
        }
    }

    // Dismissing by tapping outside and pressing Cancel both use CancelRevokeConfirm, so they
    // behave the same way. RevokeHandler gets the notices resolved earlier because it cannot call
    // stringResource itself.
    if (confirmingRevoke) {
        AlertDialog(
            onDismissRequest = CancelRevokeConfirm(confirmingRevokeState),
            confirmButton = {
                TextButton(onClick = RevokeHandler(confirmingRevokeState, repository, revokedNotice, revokeFailedNotice, scope, busyState, configState, noticeState)) {
                    Text(
                        "Stop emergency access",
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            },
            dismissButton = {
                TextButton(onClick = CancelRevokeConfirm(confirmingRevokeState)) {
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
internal fun CurrentConfigCard(config: EmergencyConfigDTO) {
    // Rows appear in this fixed order, and optional fields are skipped when they are null. For
    // example, a config with no email, no status, no last use and an empty scope gives exactly
    // three rows: contact, waiting period and uses.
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
        // An empty scope adds no row at all rather than an empty one.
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
    // Each remember(existing) is keyed on the loaded config, compared by equality, so a reload
    // that returns a different config discards the user's edits and refills the fields from it.
    val contactNameState = remember(existing) { mutableStateOf(existing?.contactName.orEmpty()) }
    val contactName by contactNameState
    val contactEmailState = remember(existing) { mutableStateOf(existing?.contactEmail.orEmpty()) }
    val contactEmail by contactEmailState
    // The access code is never prefilled, so replacing a contact always requires typing a code
    // again. The save button stays disabled until the code is non-blank.
    val accessCodeState = remember(existing) { mutableStateOf("") }
    val accessCode by accessCodeState
    // Only a positive stored value is prefilled. A stored 0 shows an empty field, which is sent as
    // null on save.
    val waitingHoursState = remember(existing) {
        mutableStateOf(
            existing?.waitingPeriodHours?.takeIf { it > 0 }?.toString().orEmpty(),
        )
    }
    val waitingHoursText by waitingHoursState
    // More than 168 hours is flagged as invalid.
    val parsedWaitingHours = waitingHoursText.toIntOrNull()
    // Starts from the existing scope when replacing.
    val selectedScope = remember(existing) { mutableStateListOf<String>().apply { addAll(existing?.scope ?: emptyList()) } }
    // Resolved here because the note needs a fallback name when the name field is blank.
    val defaultContactName = stringResource(R.string.emergency_access_default_contact_name)

    MelreDorBlockColumn {
        MelreDorField(
            label = stringResource(R.string.emergency_access_contact_name_label),
            value = contactName,
            onValueChange = ConfigFormContactNameChange(contactNameState),
            enabled = enabled,
            required = true,
            leadingIcon = MelreDorIcon.USER,
        )
        MelreDorField(
            label = stringResource(R.string.emergency_access_contact_email_label),
            value = contactEmail,
            onValueChange = ConfigFormContactEmailChange(contactEmailState),
            enabled = enabled,
            helper = stringResource(R.string.emergency_access_contact_email_helper),
            leadingIcon = MelreDorIcon.MAIL,
        )
        MelreDorField(
            label = stringResource(R.string.emergency_access_code_label),
            value = accessCode,
            onValueChange = ConfigFormCodeChange(accessCodeState),
            enabled = enabled,
            required = true,
            helper = stringResource(R.string.emergency_access_code_helper),
            leadingIcon = MelreDorIcon.KEY,
            visualTransformation = PasswordVisualTransformation(),
        )
        MelreDorField(
            label = stringResource(R.string.emergency_access_waiting_label),
            value = waitingHoursText,
            onValueChange = ConfigFormWaitingHoursChange(waitingHoursState),
            enabled = enabled,
            helper = stringResource(R.string.emergency_access_waiting_helper),
            error = if (parsedWaitingHours != null && parsedWaitingHours > 168) {
                stringResource(R.string.emergency_access_waiting_invalid)
            } else null,
            leadingIcon = MelreDorIcon.CLOCK,
        )
        // One entry per category. Only the first character is uppercased for display, while the
        // raw string is still used for membership checks and for saving.
        MelreDorToggleCard(
            title = stringResource(R.string.emergency_access_scope_title),
            entries = SCOPE_OPTIONS.map { category ->
                MelreDorToggleEntry(
                    title = category.replaceFirstChar { it.uppercase() },
                    subtitle = null,
                    checked = category in selectedScope,
                    enabled = enabled,
                    onCheckedChange = ConfigFormScopeToggle(selectedScope, category),
                )
            },
        )
        // With no category selected, the empty note is shown. Otherwise the note names the trimmed
        // contact, or the default name if it is blank, and lists the raw selected categories
        // separated by commas.
        MelreDorNote(
            body = if (selectedScope.isEmpty()) {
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
        // Replacing keeps the same button but changes its label. Saving sends the full form again,
        // not only the changed fields; an empty or non-numeric waiting period is sent as null.
        MelreDorButton(
            label = stringResource(
                if (existing == null) R.string.emergency_access_save_action
                else R.string.emergency_access_replace_action,
            ),
            onClick = ConfigFormSave(onSave, selectedScope, contactNameState, contactEmailState, accessCodeState, waitingHoursState),
            enabled = enabled &&
                contactName.isNotBlank() &&
                accessCode.isNotBlank(),
        )
    }
}


/** Fetches the config off the main thread into [config]. */
internal suspend fun emergencyAccessScreenReload(
    repository: EmergencyRepository,
    config: MutableState<ApiResult<EmergencyConfigDTO>?>,
) {
    // The repository call runs on the IO dispatcher, and the result is written back to the shared
    // holder. Any recomposition that reads config then remaps the screen state.
    config.value = withContext(Dispatchers.IO) { repository.getConfig() }
}

/**
 * The screen's act() for its handler classes: runs [block] off the main thread, reloads, then
 * shows its message. A call while [busy] is dropped.
 */
internal fun emergencyAccessScreenAct(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    repository: EmergencyRepository,
    config: MutableState<ApiResult<EmergencyConfigDTO>?>,
    notice: MutableState<String?>,
    block: () -> String?,
) {
    // busy is set synchronously, before the coroutine starts, so a second tap in the same frame
    // already sees true and is dropped.
    if (busy.value) return
    busy.value = true
    scope.launch {
        // The block runs on the IO dispatcher, so it must not read composition state. Its
        // message strings are resolved beforehand, during composition.
        val message = withContext(Dispatchers.IO) { block() }
        // The reload comes before the notice and before busy is cleared, so the message appears
        // together with the refreshed config and the form stays disabled until both are in place.
        emergencyAccessScreenReload(repository, config)
        notice.value = message
        busy.value = false
    }
}
