/*
 * Builds the recovery screen's two flows and switches between them with a tab index: an owner who
 * sets up recovery contacts, and someone locked out who rebuilds access with those contacts'
 * approval. On the owner side, loadOwnerContacts fills remembered state with the saved contacts
 * and the server's eligibility answer. armAndSave splits the vault key into one share per contact,
 * registers them, shows the one-time phrases and then reloads. On the locked-out side, a
 * remembered RecoveryViewModel is built from repository lambdas and session keys, and its onState
 * callback drives a when over RecoveryState, with polling while approvals are pending. The helpers
 * return nothing and write to the MutableState handles they are given, so each one sets busy
 * before launching its coroutine and clears it when the work ends.
 */
package com.melredor.android.ui.recovery

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.feature.recovery.RecoveryAttemptStore
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.vault.VaultKeyEnvelopeRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.recovery.RecoveryContact
import com.melredor.android.feature.recovery.RecoveryContactInput
import com.melredor.android.feature.recovery.RecoveryContactsResponse
import com.melredor.android.feature.recovery.RecoveryEligibility
import com.melredor.android.feature.recovery.contactSetEditDecision
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.launch
import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.recovery.ContactShareCrypto
import com.melredor.android.feature.recovery.armedContactsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Checkbox
import androidx.compose.ui.Alignment
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import androidx.compose.foundation.layout.Arrangement
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.ui.design.MelreDorSkeletonList
import androidx.compose.ui.semantics.contentDescription
import com.melredor.android.core.recovery.RecoveryReconstruction
import com.melredor.android.feature.recovery.RecoveryState
import com.melredor.android.feature.recovery.RecoveryViewModel
import com.melredor.android.feature.recovery.ReleasedRecoveryShare
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorBlock
import com.melredor.android.ui.design.MelreDorBlockBadge
import com.melredor.android.ui.design.MelreDorStatusBlock
import kotlinx.coroutines.delay

// Recovery screen: a tab row switches between the owner contacts view and the locked-out view.
@Composable
internal fun RecoveryScreen(
    recoveryRepository: RecoveryRepository,
    vaultKeyEnvelopeRepository: VaultKeyEnvelopeRepository,
    devicesRepository: DevicesRepository,
    recoveryAttemptStore: RecoveryAttemptStore,
    dekOpensExistingItem: (ByteArray) -> Boolean? = { true },
    deviceIntegrityWarning: String? = null,
    onOpenRecoveryDrill: (() -> Unit)? = null,
    onOpenKeySuccession: (() -> Unit)? = null,
    onOpenDangerousChange: (() -> Unit)? = null,
    onOpenChangeReverted: (() -> Unit)? = null,
) {
    // Remembered so the selected tab survives recomposition. RecoveryTabsContent is given the
    // state object itself rather than the current index, which lets it change the selection.
    val tabState = remember { mutableIntStateOf(0) }
    // Reading through the delegate here makes RecoveryScreen recompose whenever the tab index
    // changes, which swaps the section shown below.
    val tab by tabState
    MelreDorScreenScaffold(
        subtitle = stringResource(R.string.recovery_social_subtitle),
        title = stringResource(R.string.recovery_social_title),
    ) {
        // The intro note and the tab row sit in one column above whichever section is active, so
        // they stay visible on both tabs.
        MelreDorBlockColumn {
            MelreDorNote(stringResource(R.string.recovery_social_intro))
            // The integrity warning appears above the tabs only when a warning is passed. Tab
            // indices follow declaration order: 0 is owner contacts and 1 is locked out, matching
            // the when below. Reordering the tabs means changing both.
            RecoveryTabsContent(deviceIntegrityWarning, tabState)
        }
        // 0 shows the owner contacts; any other value, including 1, shows the locked-out flow. The
        // branch that is not chosen leaves composition, so its remembered state (editor rows,
        // session keys, view model) is dropped and built again when that tab comes back.
        when (tab) {
            0 -> OwnerContactsSection(recoveryRepository)
            else -> LockedOutSection(
                repository = recoveryRepository,
                envelopeRepository = vaultKeyEnvelopeRepository,
                devicesRepository = devicesRepository,
                attemptStore = recoveryAttemptStore,
                dekOpensExistingItem = dekOpensExistingItem,
                onOpenRecoveryDrill = onOpenRecoveryDrill,
                onOpenKeySuccession = onOpenKeySuccession,
                onOpenDangerousChange = onOpenDangerousChange,
                onOpenChangeReverted = onOpenChangeReverted,
            )
        }
    }
}

/**
 * The delay runs after each poll finishes, so approvals are checked about every ten seconds plus
 * the time one poll takes, and the first check comes ten seconds after approvals start being
 * awaited.
 */
private const val POLL_INTERVAL_MS = 10_000L

private const val RECOVERY_DAILY_LIMIT = "DAILY_LIMIT_REACHED"

@Composable
@Suppress("LongMethod")
private fun OwnerContactsSection(repository: RecoveryRepository) {
    // The scope belongs to this section's composition, so the loads, saves and removals it
    // launches are cancelled when the owner switches to the other tab.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Starts empty, and nothing in loadOwnerContacts fills it, so Save and the re-arm button stay
    // disabled until the owner types an email.
    val ownerEmail = remember { mutableStateOf("") }
    // Starts with one blank editor so there is something to fill in before the first load. A
    // successful load replaces every row.
    val rows = remember { mutableStateListOf(EditableContact()) }
    val message = remember { mutableStateOf<String?>(null) }
    // Shared by the load, the save and the removal. It disables the buttons that start new
    // requests and shows the loading state on the save and re-arm buttons.
    val busy = remember { mutableStateOf(false) }
    // null covers both "not loaded yet" and "reload in progress". loadOwnerContacts resets it to
    // null before each request, so the section collapses to an empty column while reloading.
    val loaded = remember { mutableStateOf<ApiResult<RecoveryContactsResponse>?>(null) }
    // The one-time handouts from the last split — shown in a dialog; the phrases
    // live only in this memory and are forgotten when it's dismissed.
    val handouts = remember { mutableStateOf<List<PhraseHandout>?>(null) }
    // The SAVED contact roster, kept separately from the editor rows.
    val savedContacts = remember { mutableStateOf<List<RecoveryContact>>(emptyList()) }
    // The contact currently being confirmed for removal, if any.
    val confirmRemove = remember { mutableStateOf<RecoveryContact?>(null) }
    // The server's answer to "may this token save recovery edits today?".
    val eligibility = remember { mutableStateOf<RecoveryEligibility?>(null) }
    // The quorum the owner chose during this session; 2 until known.
    val requiredCount = remember { mutableIntStateOf(2) }
    // A save waiting on the second confirmation that replaces a working recovery.
    // null = no confirmation being shown.
    val pendingReArm = remember { mutableStateOf<List<RecoveryContactInput>?>(null) }
    // (armed, required) when the emails are saved but not every contact
    // holds a share. Drives the one-tap re-arm.
    val notReady = remember { mutableStateOf<Pair<Int, Int>?>(null) }

    // stringResource only works during composition, but armAndSave runs from click handlers. The
    // texts are resolved here and passed in as plain strings.
    val armNeedsTwo = stringResource(R.string.recovery_arm_needs_two)
    val armNeedsVault = stringResource(R.string.recovery_arm_needs_vault)
    val armFailed = stringResource(R.string.recovery_arm_failed)

    // Keyed on Unit, so it runs once each time this section enters composition, which means every
    // time the owner tab is shown.
    LaunchedEffect(Unit) {
        loadOwnerContacts(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady)
    }

    // The one-time handouts from the last save — shown until dismissed, then forgotten.
    handouts.value?.let { given ->
        ContactPhrasesDialog(
            handouts = given,
            ownerEmail = ownerEmail.value.trim(),
            threshold = requiredCount.intValue.coerceIn(2, given.size),
            onDismiss = { handouts.value = null },
        )
    }

    // One decision, derived from the loaded contacts, gates the save below.
    // Until the first load finishes there is no answer yet, which the decision treats as loading.
    val decision = contactSetEditDecision(loaded.value ?: ApiResult.Failure(""))

    MelreDorBlockColumn {
    }

    // Three outcomes: null (loading) shows an empty column, Failure shows a red banner with Retry,
    // and Success shows the roster and the editor.
    when (val state = loaded.value) {
        null -> MelreDorBlockColumn {}
        is ApiResult.Failure -> MelreDorBlockColumn {
            // The banner body is the server message followed by a fixed reassurance sentence.
            // Retry runs the same load with the same state handles as the first one.
            MelreDorBanner(
                title = stringResource(R.string.recovery_devices_error),
                body = state.message + " " + "Nothing has been changed, and no contact has lost their share.",
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { loadOwnerContacts(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady) },
            )
        }
        is ApiResult.Success -> {
            // The emails are saved but not all hold a share — say so plainly and
            // offer a one-tap re-arm.
            notReady.value?.let { (armed, required) ->
                MelreDorBlockColumn {
                    // With armed = 1 and required = 2, both numbers are formatted into the detail
                    // text so the owner sees how many contacts hold a share against how many are
                    // needed.
                    MelreDorBanner(
                        title = stringResource(R.string.recovery_not_armed_title),
                        body = stringResource(R.string.recovery_not_armed_detail, armed, required),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                    // Passes no edits: the saved roster is armed as it stands. Enabled only with an
                    // owner email and at least two saved contacts, the smallest quorum used here.
                    MelreDorButton(
                        label = stringResource(R.string.recovery_arm_contacts),
                        onClick = {
                            armAndSave(armNeedsTwo, armNeedsVault, scope, message, busy, armFailed, requiredCount, ownerEmail, repository, handouts, loaded, rows, context, eligibility, savedContacts, notReady, inputs = savedContacts.value.map { it.toContactInput() })
                        },
                        enabled = !busy.value && ownerEmail.value.isNotBlank() && savedContacts.value.size >= 2,
                        loading = busy.value,
                    )
                }
            }

            // The saved roster, with each contact's share state. Shown above the
            // editor once emails exist.
            if (savedContacts.value.isNotEmpty()) {
                // The title includes requiredCount. That is the server's quorum after a successful
                // load, or the default 2 before one.
                MelreDorSectionTitle(stringResource(R.string.recovery_roster_title, requiredCount.intValue))
                MelreDorBlockColumn {
                    // One row per saved contact. The row tone and the chip both follow
                    // holdsRecoveryShare: green and "armed" when the contact holds a share, red
                    // and "not armed" when not. A blank email gives no subtitle.
                    MelreDorRowsCard(
                        items = savedContacts.value.map { contact ->
                            MelreDorRowItem(
                                title = contact.name,
                                subtitle = contact.email?.takeIf { it.isNotBlank() },
                                icon = MelreDorIcon.USER,
                                tone = if (contact.holdsRecoveryShare) {
                                    MelreDorTone.Green
                                } else {
                                    MelreDorTone.Red
                                },
                                chip = stringResource(
                                    if (contact.holdsRecoveryShare) {
                                        R.string.recovery_contact_armed
                                    } else {
                                        R.string.recovery_contact_not_armed
                                    },
                                ),
                                chipTone = if (contact.holdsRecoveryShare) {
                                    MelreDorTone.Green
                                } else {
                                    MelreDorTone.Red
                                },
                                showChevron = false,
                                onClick = if (busy.value) {
                                    null
                                } else {
                                    { confirmRemove.value = contact }
                                },
                            )
                        },
                    )
                }
            }

            // The editor is built from the rows list, not from savedContacts. Unsaved edits live
            // only in rows until a save or reload.
            MelreDorSectionTitle(stringResource(R.string.recovery_save_contacts))
            MelreDorBlockColumn {
                // The raw text is kept as typed. armAndSave trims it when it builds the request,
                // and the dialog receives a trimmed copy.
                MelreDorField(
                    label = stringResource(R.string.recovery_owner_email_label),
                    value = ownerEmail.value,
                    onValueChange = { ownerEmail.value = it },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                // Edits replace the row at its index with the copy ContactEditor reports. Because
                // rows is a snapshot list, that write recomposes the editor.
                rows.forEachIndexed { index, row ->
                    ContactEditor(
                        value = row,
                        onChange = { rows[index] = it },
                    )
                }
                // New rows start blank. The save skips any row whose name is blank, so an unused
                // extra row is harmless.
                MelreDorButton(
                    label = stringResource(R.string.recovery_add_contact),
                    onClick = { rows.add(EditableContact()) },
                    variant = MelreDorButtonVariant.Secondary,
                )
                // Only rows with a non-blank name become inputs: three rows with one blank name
                // give two contacts. When the decision asks for re-arm confirmation, the edits
                // wait for the dialog; otherwise they go straight to armAndSave, which still
                // refuses fewer than two contacts.
                MelreDorButton(
                    label = stringResource(R.string.recovery_save_contacts),
                    // Gated by the decision derived from the loaded contacts,
                    // not only by what is on screen.
                    // A save that would replace a working recovery waits for a second
                    // confirmation first.
                    onClick = {
                        val edits = rows.filter { it.name.isNotBlank() }.map { it.toContactInput() }
                        if (decision.reArmConfirmationRequired) {
                            // The edits are captured at tap time. Typing while the confirmation is
                            // open does not change what is saved when it is confirmed.
                            pendingReArm.value = edits
                        } else {
                            // No confirmation is needed, so the split and registration start right
                            // away with the edits just collected.
                            armAndSave(armNeedsTwo, armNeedsVault, scope, message, busy, armFailed, requiredCount, ownerEmail, repository, handouts, loaded, rows, context, eligibility, savedContacts, notReady, inputs = edits)
                        }
                    },
                    enabled = decision.savePermitted &&
                        !busy.value && ownerEmail.value.isNotBlank() &&
                        rows.any { it.name.isNotBlank() },
                    loading = busy.value,
                )
                // A reload rebuilds rows from the server on success, so any unsaved editor changes
                // are replaced by the saved roster.
                MelreDorButton(
                    label = stringResource(R.string.recovery_reload),
                    onClick = { loadOwnerContacts(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady) },
                    variant = MelreDorButtonVariant.Ghost,
                )
                // Explains why the server refuses recovery edits right now.
                val blocked = eligibility.value?.takeIf { !it.eligible }
                // Shown only after eligibility has loaded with eligible = false. A reason equal to
                // DAILY_LIMIT_REACHED picks the daily-limit title, and any other reason the
                // cooldown title. The body gives the cooldown end when the server sends one,
                // otherwise the used-today count against the daily limit, for example 3 of 3.
                if (blocked != null) {
                    MelreDorBanner(
                        title = stringResource(
                            if (blocked.reason == "DAILY_LIMIT_REACHED") {
                                R.string.recovery_blocked_daily_title
                            } else {
                                R.string.recovery_blocked_cooldown_title
                            },
                        ),
                        body = blocked.cooldownEndsAt
                            ?.let { stringResource(R.string.recovery_blocked_until, it) }
                            ?: stringResource(
                                R.string.recovery_blocked_used,
                                blocked.usedToday,
                                blocked.dailyLimit,
                            ),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.CLOCK,
                    )
                }
                // A polite live region lets screen readers announce counts and errors after the
                // current speech ends, without moving focus.
                message.value?.let {
                    MelreDorNote(
                        it,
                        modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    )
                }
            }
            // Second confirmation before a save that replaces a working recovery.
            pendingReArm.value?.let { edits ->
                ReArmConfirmDialog(
                    armedCount = decision.armedCount ?: 0,
                    onDismiss = { pendingReArm.value = null },
                    onConfirm = {
                        pendingReArm.value = null
                        armAndSave(armNeedsTwo, armNeedsVault, scope, message, busy, armFailed, requiredCount, ownerEmail, repository, handouts, loaded, rows, context, eligibility, savedContacts, notReady, inputs = edits)
                    },
                )
            }
        }
        else -> {}
    }

    // remaining counts contacts that hold a share, leaving out the one being removed. With 3 armed
    // and a quorum of 2, removing an armed contact leaves 2, so the plain text is shown. With 2
    // armed it leaves 1, which is below 2, so the disarm warning is shown.
    confirmRemove.value?.let { contact ->
        val remaining = savedContacts.value.count { it.holdsRecoveryShare && it.id != contact.id }
        // The current quorum, taken from the owner's own choice this session.
        val quorum = requiredCount.intValue
        // The dialog is closed before the request starts, so a second tap cannot send the same
        // removal twice.
        RemoveContactDialog(
            contact = contact,
            remainingArmed = remaining,
            requiredCount = quorum,
            onDismiss = { confirmRemove.value = null },
            onConfirm = {
                confirmRemove.value = null
                busy.value = true
                scope.launch {
                    // Whatever the outcome, the section reloads afterwards, so the roster and the
                    // armed counts come from the server rather than from local guesses.
                    val result = repository.removeContact(contact.id)
                    // Cleared before the reload, which sets busy again for its own request.
                    busy.value = false
                    if (result is ApiResult.Failure) {
                        message.value = result.message
                    }
                    // On failure, the removal message has already been set; the reload then
                    // refreshes the roster and its own message text.
                    loadOwnerContacts(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady)
                }
            },
        )
    }
}

// Splits the vault key into shares for the given contacts, registers them with the
// server and, on success, hands the phrases to the owner and reloads the section.
private fun armAndSave(
    armNeedsTwo: String,
    armNeedsVault: String,
    scope: CoroutineScope,
    message: MutableState<String?>,
    busy: MutableState<Boolean>,
    armFailed: String,
    requiredCount: MutableIntState,
    ownerEmail: MutableState<String>,
    repository: RecoveryRepository,
    handouts: MutableState<List<PhraseHandout>?>,
    loaded: MutableState<ApiResult<RecoveryContactsResponse>?>,
    rows: SnapshotStateList<EditableContact>,
    context: Context,
    eligibility: MutableState<RecoveryEligibility?>,
    savedContacts: MutableState<List<RecoveryContact>>,
    notReady: MutableState<Pair<Int, Int>?>,
    inputs: List<RecoveryContactInput>,
) {
    // Read once, before the checks. The coroutine below captures this value, so the split uses the
    // key as it was when the owner tapped.
    val vaultKey = VaultMasterKeyProvider.masterKey()
    // The size check comes first. A single contact with no key available shows only the "needs
    // two" message.
    if (inputs.size < 2) {
        message.value = armNeedsTwo
    } else if (vaultKey == null) {
        message.value = armNeedsVault
    } else {
        // Set before launching, so the buttons disable within the same frame. The finally block
        // clears it whether registration succeeds, fails or throws.
        busy.value = true
        scope.launch {
            try {
                // Asks for one share per input, with requiredCount as the threshold: three
                // contacts with a quorum of 2 give three shares. The work runs on
                // Dispatchers.Default to keep the CPU-bound step off the main thread.
                val armed: List<ContactShareCrypto.ArmedShare> =
                    withContext(Dispatchers.Default) {
                        ContactShareCrypto.arm(vaultKey, inputs.size, requiredCount.intValue)
                    }
                // The request is built from the trimmed owner email, the contact inputs and their
                // shares, matched by position.
                val payload = armedContactsRequest(ownerEmail.value.trim(), inputs, armed)
                // The network call runs on the IO dispatcher. Its result decides whether the
                // phrases are shown or an error message.
                val result = withContext(Dispatchers.IO) { repository.registerContacts(payload) }
                // Handouts are set before the reload starts, so the phrases dialog appears while
                // the roster refreshes. On failure no handouts are set and the server message is
                // shown.
                if (result is ApiResult.Success) {
                    // zip pairs contact i with share i, so the order of inputs must match the
                    // order of the shares that arm returns. A missing email becomes an empty
                    // string, which the dialog hides.
                    handouts.value =
                        inputs.zip(armed) { contact, share ->
                            PhraseHandout(contact.name, contact.email ?: "", share.phrase)
                        }
                    // The reload runs only after a successful registration, so the roster then
                    // shows which contacts now hold a share.
                    loadOwnerContacts(
                        scope, busy, loaded, rows, context, repository,
                        eligibility, savedContacts, message, requiredCount, notReady,
                    )
                } else if (result is ApiResult.Failure) {
                    message.value = result.message
                }
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException raised in the try block is reported with its own
                // message, or with the generic arm-failed text when it has none. Other exception
                // types are not caught here.
                message.value = e.message ?: armFailed
            } finally {
                busy.value = false
            }
        }
    }
}

/** The editor row as a contact to arm; blank optional fields are sent as absent. */
private fun EditableContact.toContactInput(): RecoveryContactInput = RecoveryContactInput(
    name = name.trim(),
    email = email.trim().ifBlank { null },
    phone = phone.trim().ifBlank { null },
    relationship = relationship.trim().ifBlank { null },
)

/** A saved contact as a contact to arm again. */
private fun RecoveryContact.toContactInput(): RecoveryContactInput =
    RecoveryContactInput(name = name, email = email, phone = phone, relationship = relationship)

/**
 * A second confirmation shown before a save that replaces a working recovery. armedCount is
 * formatted into the detail text. Cancel and tapping outside both call onDismiss, and only the
 * re-arm button calls onConfirm.
 */
@Composable
private fun ReArmConfirmDialog(armedCount: Int, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.recovery_rearm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.recovery_delete_cancel)) } },
        title = { Text(stringResource(R.string.recovery_rearm_confirm)) },
        text = {
            Text(stringResource(R.string.recovery_rearm_detail, armedCount))
        },
    )
}

/**
 * Shows each contact's phrase once, offers to export them as a text file, and cannot be closed
 * until the owner ticks that they have handed the phrases out. threshold is the quorum written
 * into the exported kit.
 */
@Composable
private fun ContactPhrasesDialog(
    handouts: List<PhraseHandout>,
    ownerEmail: String,
    threshold: Int,
    onDismiss: () -> Unit,
) {
    // Gates both ways out: a tap outside is ignored until this is true, and the confirm button
    // stays disabled until then.
    var acknowledged by remember { mutableStateOf(false) }

    // Saving goes through the system document picker.
    val context = LocalContext.current
    // null until an export is attempted, then the saved or failed text, announced by the live
    // region further down.
    var kitStatus by remember { mutableStateOf<String?>(null) }
    // Resolved during composition because the launcher callback below runs outside composition.
    val kitSaved = stringResource(R.string.recovery_kit_saved)
    val kitFailed = stringResource(R.string.recovery_kit_failed)
    // Opens the system "create document" picker for a text/plain file. The callback receives the
    // chosen location, or null when the picker is cancelled.
    val saveKit = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain"),
    ) { destination ->
        if (destination == null) return@rememberLauncherForActivityResult
        // A cancelled picker returns early and leaves kitStatus as it was. Otherwise the kit is
        // built when the file is saved, from the handouts, the trimmed owner email and the
        // threshold.
        val kit = com.melredor.android.feature.recovery.RecoveryKit.build(
            ownerEmail = ownerEmail,
            threshold = threshold,
            holders = handouts.map {
                com.melredor.android.feature.recovery.RecoveryKit.Holder(it.name, it.email, it.phrase)
            },
            generatedAt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
                .format(java.util.Date()),
        )
        // The timestamp uses the device's default time zone, and Locale.US keeps the digits Latin.
        // saved is true only when a stream opens and the write completes: a null stream gives
        // false, and any exception is caught by runCatching and also gives false.
        val saved = runCatching {
            context.contentResolver.openOutputStream(destination)?.use {
                it.write(kit.toByteArray(Charsets.UTF_8))
            } != null
        }.getOrDefault(false)
        // Only the outcome text is kept. The file content is not held in state after the save.
        kitStatus = if (saved) kitSaved else kitFailed
    }

    // Dismissal goes through the acknowledgement check, so only an explicit, ticked close removes
    // the phrases from this screen.
    AlertDialog(
        onDismissRequest = { if (acknowledged) onDismiss() },
        title = { Text(stringResource(R.string.recovery_phrases_title)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.recovery_phrases_intro),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.Muted,
                )
                Spacer(Modifier.height(MelreDorSpace.S))
                // A separate, stronger line under the intro stresses that the phrases are shown
                // only this time.
                Text(
                    text = stringResource(R.string.recovery_phrases_once),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.Ink,
                )
                // Each handout shows the name, the email only when it is not blank, then the
                // phrase.
                handouts.forEach { handout ->
                    Spacer(Modifier.height(MelreDorSpace.M))
                    Text(
                        text = handout.name,
                        style = MaterialTheme.typography.labelMedium,
                        color = MelreDorPalette.Ink,
                    )
                    if (handout.email.isNotBlank()) {
                        Text(
                            text = handout.email,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.Muted,
                        )
                    }
                    Spacer(Modifier.height(MelreDorSpace.Xs))
                    // SelectionContainer lets the owner select and copy the phrase. Monospace with
                    // soft wrap keeps long phrases readable across lines.
                    SelectionContainer {
                        Text(
                            text = handout.phrase,
                            fontFamily = FontFamily.Monospace,
                            color = MelreDorPalette.Ink,
                            softWrap = true,
                        )
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.L))
                // The picker is given the kit's default file name as a suggestion. The user can
                // still rename the file or choose another folder.
                MelreDorButton(
                    label = stringResource(R.string.recovery_kit_export),
                    onClick = { saveKit.launch(com.melredor.android.feature.recovery.RecoveryKit.FILENAME) },
                    variant = MelreDorButtonVariant.Secondary,
                )
                Spacer(Modifier.height(MelreDorSpace.S))
                Text(
                    text = stringResource(R.string.recovery_kit_warning),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.Muted,
                )
                // Shown only after an export attempt. It is a polite live region so the result is
                // announced.
                kitStatus?.let {
                    Spacer(Modifier.height(MelreDorSpace.S))
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Ink,
                        modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    )
                }
                Spacer(Modifier.height(MelreDorSpace.M))
                // The whole row is the toggle, with the checkbox role, so tapping the label text
                // ticks the box too.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = acknowledged,
                            role = Role.Checkbox,
                            onValueChange = { acknowledged = it },
                        )
                        .padding(vertical = MelreDorSpace.S),
                    verticalAlignment = Alignment.Top,
                ) {
                    // null: the Row owns the semantics and the toggle.
                    Checkbox(checked = acknowledged, onCheckedChange = null)
                    Spacer(Modifier.width(MelreDorSpace.S))
                    Text(
                        text = stringResource(R.string.recovery_phrases_done),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Muted,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, enabled = acknowledged) {
                // The button calls onDismiss, which in the owner section sets handouts to null, so
                // the dialog and its phrases leave composition.
                Text(stringResource(R.string.recovery_phrases_dismiss))
            }
        },
    )
}

// Card with the editable fields of one recovery contact; every edit reports a
// copy of the contact with the changed field.
@Composable
private fun ContactEditor(value: EditableContact, onChange: (EditableContact) -> Unit) {
    // Fields keep the raw text, including spaces. Trimming, and turning blank optional fields into
    // absent ones, happens later in toContactInput.
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each field replaces only its own property through copy, leaving the others as they
            // were.
            MelreDorField(
                label = stringResource(R.string.recovery_contact_name),
                value = value.name,
                onValueChange = { onChange(value.copy(name = it)) },
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorField(
                label = stringResource(R.string.recovery_contact_email),
                value = value.email,
                onValueChange = { onChange(value.copy(email = it)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorField(
                label = stringResource(R.string.recovery_contact_phone),
                value = value.phone,
                onValueChange = { onChange(value.copy(phone = it)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorField(
                label = stringResource(R.string.recovery_contact_relationship),
                value = value.relationship,
                onValueChange = { onChange(value.copy(relationship = it)) }
            )
        }
    }
}

// Lists the signed-in devices and lets the user revoke a single session
// or sign out all other devices at once.
@Composable
private fun RevokeOldSessionsSection(devicesRepository: DevicesRepository) {
    // Launches the confirmed sign-out of other devices. The scope is tied to this section's
    // composition.
    val scope = rememberCoroutineScope()
    // Kept as a state object rather than a delegate so helper functions can write the device list
    // directly.
    val devicesState = remember { mutableStateOf<List<DeviceResponse>>(emptyList()) }
    val devices by devicesState
    // Separates "never loaded" from "loaded but empty": the empty note appears only after the
    // first load has finished.
    var loaded by remember { mutableStateOf(false) }
    // Exposed as a state object for the helpers, with a delegate for local reads and writes.
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val statusState = remember { mutableStateOf<String?>(null) }
    var statusMessage by statusState
    // Ids revoked during this session. Matching devices stay in the list but lose their revoke
    // action and no longer count toward the sign-out-others button.
    val revokedIds = remember { mutableStateListOf<String>() }
    val confirmRevokeState = remember { mutableStateOf<DeviceResponse?>(null) }
    val confirmRevoke by confirmRevokeState
    var confirmSignOutOthers by remember { mutableStateOf(false) }
    // Resolved during composition for use in coroutines, where stringResource cannot be called.
    val loadError = stringResource(R.string.recovery_devices_error)
    val signedOut = stringResource(R.string.recovery_devices_signout_others_done)

    // Loads once per entry into composition. A failure with a blank message falls back to the
    // generic load error. The finally block marks the section loaded and not loading even if the
    // load throws or is cancelled.
    LaunchedEffect(Unit) {
        loading = true
        try {
            when (val r = withContext(Dispatchers.IO) { listOwnDevices(devicesRepository) }) {
                is com.melredor.android.core.network.ApiResult.Success -> devicesState.value = r.value
                is com.melredor.android.core.network.ApiResult.Failure ->
                    statusMessage = r.message.ifBlank { loadError }
            }
        } finally {
            loaded = true
            loading = false
        }
    }

    // Closes the confirmation first, then clears any old status and sets loading before the helper
    // runs, so stale errors do not stay visible during the request.
    fun signOutOthers() {
        confirmSignOutOthers = false
        scope.launch {
            loading = true
            statusMessage = null
            signOutOtherDevicesAndUpdate(signedOut, devicesRepository, devicesState, revokedIds, statusState, loadingState)
        }
    }

    // The dialog names the device by its name, or by its id when the name is null or blank.
    confirmRevoke?.let { device ->
        AlertDialog(
            onDismissRequest = DismissRevokeConfirm(confirmRevokeState),
            title = { Text(stringResource(R.string.recovery_devices_revoke_confirm_title)) },
            text = {
                Text(stringResource(
                    R.string.recovery_devices_revoke_confirm_body,
                    device.deviceName?.takeIf { it.isNotBlank() } ?: device.deviceId,
                ))
            },
            confirmButton = {
                TextButton(
                    onClick = RevokeConfirmAction(device, confirmRevokeState, scope, loadingState, revokedIds, devicesRepository, statusState),
                ) { Text(stringResource(R.string.recovery_devices_revoke_confirm_action)) }
            },
            dismissButton = { TextButton(onClick = DismissRevokeConfirm(confirmRevokeState)) { Text(stringResource(R.string.recovery_devices_revoke_cancel)) } },
        )
    }

    // Shown only after the sign-out-others button was tapped. Both cancel and tapping outside just
    // clear the flag.
    if (confirmSignOutOthers) {
        AlertDialog(
            onDismissRequest = { confirmSignOutOthers = false },
            title = { Text(stringResource(R.string.recovery_devices_signout_others_confirm_title)) },
            text = { Text(stringResource(R.string.recovery_devices_signout_others_confirm_body)) },
            confirmButton = { TextButton(onClick = { signOutOthers() }) { Text(stringResource(R.string.recovery_devices_signout_others_confirm_action)) } },
            dismissButton = { TextButton(onClick = { confirmSignOutOthers = false }) { Text(stringResource(R.string.recovery_devices_revoke_cancel)) } },
        )
    }

    MelreDorSectionTitle(stringResource(R.string.recovery_devices_title))

    MelreDorBlockColumn {
        // With a failed load, loaded is true, devices is empty and a status is set, so neither the
        // skeleton nor the empty note shows, only the error banner. Before the first load ends,
        // only the skeleton shows.
        val showSkeleton = loading && !loaded
        val showEmpty = loaded && devices.isEmpty() && statusMessage == null
        if (showSkeleton) {
            MelreDorSkeletonList(count = 2)
        }
        if (showEmpty) {
            MelreDorNote(stringResource(R.string.recovery_devices_empty))
        }
        // Badges are added in a fixed order: the current-device marker, then last seen when known,
        // then the status text.
        devices.forEach { device ->
            val revoked = revokedIds.contains(device.deviceId)
            // Built during composition because the chip texts come from stringResource.
            val chips = mutableListOf<String>()
            if (device.current) chips.add(stringResource(R.string.recovery_devices_current))
            device.lastLoginAt?.let { chips.add(stringResource(R.string.recovery_devices_last_seen, it)) }
            chips.add(device.status)
            // A revoked device keeps its block but loses its action label. Actions are also
            // disabled while any request is running.
            MelreDorBlock(
                title = device.deviceName?.takeIf { it.isNotBlank() } ?: device.deviceId,
                body = device.deviceId,
                badges = chips.map { MelreDorBlockBadge(it) },
                actionLabel = if (revoked) null else stringResource(R.string.recovery_devices_revoke_confirm_action),
                onAction = { confirmRevokeState.value = device },
                actionEnabled = !(loading || revoked),
            )
        }
        // Shown while at least one non-current device has not been revoked locally. If the only
        // device listed is the current one, the button does not appear.
        if (devices.any { !it.current && !revokedIds.contains(it.deviceId) }) {
            MelreDorButton(
                label = stringResource(R.string.recovery_devices_signout_others),
                onClick = { confirmSignOutOthers = true },
                variant = MelreDorButtonVariant.Danger,
                enabled = !loading,
            )
        }
        // The banner is a polite live region so load, revoke and sign-out errors are announced.
        statusMessage?.let { err ->
            MelreDorBanner(
                title = err,
                modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}

// Revokes one device session off the main thread; on success the device id is
// recorded as revoked, on failure the error message is shown as status.
internal fun revoke(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    revoked: SnapshotStateList<String>,
    devicesRepository: DevicesRepository,
    status: MutableState<String?>,
    device: DeviceResponse,
) {
    // Set before launching so the caller's actions disable at once. The finally block clears it
    // whether the call succeeds, fails or throws.
    busy.value = true
    scope.launch {
        try {
            // On success the id is recorded as revoked; the device list itself is not changed. On
            // failure the server message becomes the status.
            val result = withContext(Dispatchers.IO) { devicesRepository.revokeDevice(device.deviceId) }
            when (result) {
                is ApiResult.Success -> revoked.add(device.deviceId)
                is ApiResult.Failure -> status.value = result.message
            }
        } finally {
            busy.value = false
        }
    }
}

/**
 * Warns about disarming when the armed contacts left after removal would fall below the quorum;
 * otherwise it shows a plain removal notice. Only the remove button calls onConfirm.
 */
@Composable
private fun RemoveContactDialog(
    contact: RecoveryContact,
    remainingArmed: Int,
    requiredCount: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(R.string.recovery_action_remove))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.common_cancel))
            }
        },
        title = {
            Text(text = stringResource(R.string.recovery_remove_title, contact.name))
        },
        text = {
            Text(
                text =
                    if (remainingArmed < requiredCount) {
                        // requiredCount is formatted in so the warning states how many armed
                        // contacts recovery needs.
                        stringResource(R.string.recovery_remove_disarms, requiredCount)
                    } else {
                        stringResource(R.string.recovery_remove_body)
                    },
            )
        },
    )
}

/**
 * Fetches the contact list and the eligibility, then rewrites the owner section's state from the
 * result. Callers pass their own state handles, so the load, the save and the removal all refresh
 * the same screen.
 */
private fun loadOwnerContacts(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    loaded: MutableState<ApiResult<RecoveryContactsResponse>?>,
    rows: SnapshotStateList<EditableContact>,
    context: Context,
    repository: RecoveryRepository,
    eligibility: MutableState<RecoveryEligibility?>,
    savedContacts: MutableState<List<RecoveryContact>>,
    message: MutableState<String?>,
    requiredCount: MutableIntState,
    notReady: MutableState<Pair<Int, Int>?>,
) {
    // Both are set synchronously before the launch, so the section switches to its loading state
    // in the same frame as the tap.
    busy.value = true
    loaded.value = null
    scope.launch {
        try {
            // The two requests run one after the other on IO. Eligibility is requested even when
            // the list request fails.
            val result = withContext(Dispatchers.IO) { ownerContactsList(repository) }
            // Eligibility is only applied when it loads; a failure leaves the previous value.
            val elig = withContext(Dispatchers.IO) { ownerContactsEligibility(repository) }
            if (elig is ApiResult.Success) eligibility.value = elig.value
            if (result is ApiResult.Success) {
                // Rows are rebuilt from the server: one blank row only when there are no saved
                // contacts, then one row per saved contact. Three saved contacts give three rows;
                // none gives one blank row.
                rows.clear()
                val contacts = result.value
                savedContacts.value = contacts.contacts
                if (contacts.contacts.isEmpty()) {
                    rows += EditableContact()
                }
                rows += contacts.contacts.map { contact ->
                    EditableContact(
                        name = contact.name,
                        email = contact.email.orEmpty(),
                        phone = contact.phone ?: "",
                        relationship = contact.relationship ?: "",
                    )
                }
                // Uses the count the server reports, not the list size, for both the empty text
                // and the count text.
                message.value = if (contacts.count == 0) {
                    context.getString(R.string.recovery_contacts_empty)
                } else {
                    context.getString(R.string.recovery_contacts_count, contacts.count)
                }
                // Replaces the default of 2 with the server's quorum. The roster title, the split
                // threshold and the removal warning all read this value.
                requiredCount.intValue = contacts.requiredCount
                // Flag contacts that exist but are not yet ready as (armed, required).
                notReady.value = if (contacts.count > 0 && !contacts.ready) {
                    contacts.armedCount to contacts.requiredCount
                } else {
                    null
                }
            } else if (result is ApiResult.Failure) {
                // Clear stale contact state on failure.
                savedContacts.value = emptyList()
                notReady.value = null
                message.value = null
            }
            // Set last, after rows, roster and counts, so when the Success branch appears it
            // already has all of its data. busy is cleared in finally even if a request throws.
            loaded.value = result
        } finally {
            busy.value = false
        }
    }
}

/**
 * Runs the locked-out flow: it shows the form or status for the current RecoveryState and forwards
 * taps to the view model on the IO dispatcher.
 */
@Composable
private fun LockedOutSection(
    repository: RecoveryRepository,
    envelopeRepository: VaultKeyEnvelopeRepository,
    devicesRepository: DevicesRepository,
    attemptStore: RecoveryAttemptStore,
    dekOpensExistingItem: (ByteArray) -> Boolean?,
    onOpenRecoveryDrill: (() -> Unit)? = null,
    onOpenKeySuccession: (() -> Unit)? = null,
    onOpenDangerousChange: (() -> Unit)? = null,
    onOpenChangeReverted: (() -> Unit)? = null,
) {
    // Written only through the view model's onState callback. The when below recomposes from it.
    var state by remember { mutableStateOf<RecoveryState>(RecoveryState.Idle) }
    // Generated once per composition of this section. The public key goes to the server through
    // the view model, and the private key is used only inside reconstruct. Leaving the tab drops
    // the pair.
    val session = remember { RecoveryReconstruction.generateSessionKeys() }
    // Remembered without keys, so the lambdas capture the repositories and dekOpensExistingItem
    // from the first composition. A different lambda passed on a later recomposition is not picked
    // up.
    val viewModel = remember {
        RecoveryViewModel(
            initiate = { request -> repository.initiate(request) },
            verify = { request -> repository.verify(request) },
            status = { request -> repository.status(request) },
            releasedShareEnvelopes = { request -> repository.releasedShareEnvelopes(request) },
            recordClientReconstruction = { id, request ->
                repository.recordClientReconstruction(id, request)
            },
            complete = { id, request -> repository.complete(id, request) },
            publicKeySpki = session.publicKeySpki,
            reconstruct = { released ->
                RecoveryReconstruction.reconstruct(
                    envelopes = released.shares.map(ReleasedRecoveryShare::releasedShareEnvelope),
                    sessionPrivateKey = session.privateKey,
                    threshold = released.threshold,
                    opensExistingCiphertext = dekOpensExistingItem,
                )
            },
            putEnvelope = { envelope -> envelopeRepository.putEnvelope(envelope) },
            setMasterKey = { dek -> VaultMasterKeyProvider.setMasterKey(dek) },
            lastInitiateAtEpochMs = { attemptStore.lastInitiateAtEpochMs() },
            recordInitiateAt = { epochMs -> attemptStore.recordInitiateAt(epochMs) },
            onState = { state = it },
        )
    }
    val scope = rememberCoroutineScope()
    var email by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    // The new passphrase stays in memory only as typed text and is passed to rebuild when the
    // owner taps.
    var newPassphrase by remember { mutableStateOf("") }

    // While waiting on contacts, poll every 10s so approvals show up
    // without a manual refresh.
    val awaiting = state as? RecoveryState.AwaitingApprovals
    // Keyed on the recovery id: a new id restarts the loop, and leaving AwaitingApprovals changes
    // the key to null, which cancels the loop. The first poll comes one interval after entry.
    LaunchedEffect(awaiting?.recoveryId) {
        if (awaiting != null) {
            while (true) {
                delay(POLL_INTERVAL_MS)
                // Each poll runs on IO. The view model reports any new approval counts through
                // onState.
                withContext(Dispatchers.IO) { viewModel.pollApprovals() }
            }
        }
    }

    MelreDorBlockColumn {
        MelreDorNote(body = stringResource(R.string.recovery_locked_out_notice))
    }

    // Idle and Error share the start form; Busy shows a spinner; OtpRequired asks for the code;
    // AwaitingApprovals shows progress; Completed shows the device list. Any other state renders
    // nothing here.
    when (val s = state) {
        is RecoveryState.Idle, is RecoveryState.Error -> {
            MelreDorBlockColumn {
                MelreDorNote(body = stringResource(R.string.recovery_locked_out_message))
            }
            MelreDorBlockColumn {
                MelreDorField(
                    value = email,
                    onValueChange = { email = it },
                    label = stringResource(R.string.recovery_account_email),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                // Disabled for a blank email. Starting runs on IO, and the view model moves the
                // state forward through onState.
                MelreDorButton(
                    label = stringResource(R.string.recovery_start),
                    onClick = {
                        scope.launch {
                            withContext(Dispatchers.IO) { viewModel.start(email) }
                        }
                    },
                    enabled = email.isNotBlank(),
                )
                (s as? RecoveryState.Error)?.let { error ->
                    MelreDorBanner(
                        title = error.message,
                        modifier = Modifier
                            .semantics { liveRegion = LiveRegionMode.Assertive },
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }
            // Links into the recovery learn screens.
            RecoveryLearnMore(
                onOpenRecoveryDrill,
                onOpenKeySuccession,
                onOpenDangerousChange,
                onOpenChangeReverted,
            )
        }
        is RecoveryState.Busy -> {
            // While the view model is busy, the whole form is replaced by a loading row, so no
            // second request can be started.
            MelreDorBlockColumn {
                MelreDorLoadingRow()
            }
        }
        is RecoveryState.OtpRequired -> {
            // NumberPassword shows a numeric keypad and masks the code while it is typed.
            MelreDorBlockColumn {
                MelreDorNote(body = stringResource(R.string.recovery_otp_prompt))
                MelreDorField(
                    value = otp,
                    onValueChange = { otp = it },
                    label = stringResource(R.string.recovery_otp_label),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
                // Verification runs on IO. The view model decides the next state from the server's
                // answer.
                MelreDorButton(
                    label = stringResource(R.string.recovery_verify),
                    onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.verify(otp) } } },
                    enabled = otp.isNotBlank(),
                )
            }
        }
        is RecoveryState.AwaitingApprovals -> {
            MelreDorBlockColumn {
                // Shows received against required approvals, for example 1 of 3.
                MelreDorHeroCard(
                    label = stringResource(R.string.recovery_tab_recover),
                    value = stringResource(R.string.recovery_approvals, s.approvalsReceived, s.approvalsRequired),
                    subtitle = when {
                        // The subtitle is chosen in priority order: unreachable quorum, ready to
                        // complete, threshold met but key not rebuilt, otherwise waiting. With 3
                        // required and 1 received, the waiting text shows 2.
                        s.quorumUnreachable ->
                            stringResource(R.string.recovery_quorum_unreachable)
                        s.canComplete ->
                            stringResource(R.string.recovery_can_complete)
                        s.approvalThresholdMet ->
                            stringResource(R.string.recovery_awaiting_key_rebuild)
                        else ->
                            stringResource(
                                R.string.recovery_waiting,
                                s.approvalsRequired - s.approvalsReceived,
                            )
                    },
                    badge = when {
                        // Only three badges exist. A met threshold that cannot yet complete still
                        // shows WAITING.
                        s.quorumUnreachable -> "STALLED" to MelreDorTone.Red
                        s.canComplete -> "READY" to MelreDorTone.Green
                        else -> "WAITING" to MelreDorTone.Orange
                    },
                    progress = if (s.approvalsRequired > 0) {
                        s.approvalsReceived.toFloat() / s.approvalsRequired.toFloat()
                    } else {
                        0f
                    },
                    progressLabel = stringResource(R.string.recovery_tab_contacts),
                )
                // The passphrase form appears only between the threshold being met and the client
                // rewrap being ready, which is when this device has to rebuild the key.
                if (s.approvalThresholdMet && !s.clientRewrapReady) {
                    MelreDorNote(
                        body = stringResource(R.string.recovery_rebuild_intro),
                        title = stringResource(R.string.recovery_rebuild),
                        tone = MelreDorTone.Orange,
                    )
                    MelreDorField(
                        value = newPassphrase,
                        onValueChange = { newPassphrase = it },
                        label = stringResource(R.string.recovery_new_passphrase),
                        singleLine = true,
                    )
                    MelreDorButton(
                        label = stringResource(R.string.recovery_rebuild),
                        onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.rebuild(newPassphrase) } } },
                        enabled = newPassphrase.isNotBlank(),
                    )
                }
                // Errors in this state are shown alongside progress rather than resetting the
                // flow. The assertive live region announces them at once.
                s.error?.let { error ->
                    MelreDorBanner(
                        title = error,
                        modifier = Modifier
                            .semantics { liveRegion = LiveRegionMode.Assertive },
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
                // Enabled only when the view model reports canComplete.
                MelreDorButton(
                    label = stringResource(R.string.recovery_complete),
                    onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.complete() } } },
                    enabled = s.canComplete,
                )
                // A manual refresh that runs alongside the ten-second poll.
                MelreDorButton(
                    label = stringResource(R.string.recovery_refresh),
                    onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.refresh() } } },
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
        is RecoveryState.Completed -> {
            // Uses the completion message from the state when there is one, otherwise the generic
            // completed text.
            MelreDorStatusBlock(
                title = s.message
                    ?: stringResource(R.string.recovery_completed),
                body = stringResource(R.string.recovery_devices_intro),
                icon = MelreDorIcon.SHIELD_CHECK,
                modifier = Modifier
                    .semantics { contentDescription = "Recovery completed" },
                tone = MelreDorTone.Green,
            )
            // Device revocation is offered only once recovery has completed, so old sessions can
            // be signed out with the new access.
            RevokeOldSessionsSection(devicesRepository)
        }
        else -> {}
    }
}

/**
 * Static explainers shown under the start form. Each link appears only when its handler is given.
 */
@Composable private fun RecoveryLearnMore(
    onOpenRecoveryDrill: (() -> Unit)?, onOpenKeySuccession: (() -> Unit)?,
    onOpenDangerousChange: (() -> Unit)?, onOpenChangeReverted: (() -> Unit)?,
) {
    // ── Learn more ─────────────────────────────────────────────────────────────
    MelreDorSectionTitle("What your contacts are actually doing")
    // Fixed explanatory content.
    MelreDorBlockColumn { RecoveryContactsExplainer() }

    // Explains why recovery includes a cooling-off period with notices to the owner's devices.
    MelreDorBlockColumn {
        MelreDorNote(
            "Recovery is deliberately not instant. A cooling-off period " +
                "runs with notifications to every device you own, so a " +
                "request that is not yours can be stopped before it completes.",
            title = "This takes time, on purpose",
            tone = MelreDorTone.Orange,
        )
        // The action label is null when no drill handler is given, so the banner shows no action
        // then.
        MelreDorBanner(
            title = "Rehearse your recovery",
            body = "A fire drill for your vault — check it would work before " +
                "you ever need it. Nothing is disclosed.",
            tone = MelreDorTone.Navy,
            icon = MelreDorIcon.SHIELD_CHECK,
            actionLabel = onOpenRecoveryDrill?.let { "Rehearse" },
            onAction = onOpenRecoveryDrill,
        )
    }

    // Explainers on key succession, the hold on dangerous changes, and a paused
    // change; each row is only clickable when its handler is present.
    MelreDorSectionTitle("How your keys and recovery work")
    // A null handler gives a row with no chevron and no click, so these rows still read as plain
    // information.
    MelreDorBlockColumn {
        MelreDorRowsCard(listOf(
            MelreDorRowItem("Key succession", "How your shares outlive their holders",
                icon = MelreDorIcon.USERS, tone = MelreDorTone.Navy,
                showChevron = onOpenKeySuccession != null,
                onClick = onOpenKeySuccession),
            MelreDorRowItem("Dangerous change", "The 24-hour hold on high-risk changes",
                icon = MelreDorIcon.CLOCK, tone = MelreDorTone.Navy,
                showChevron = onOpenDangerousChange != null,
                onClick = onOpenDangerousChange),
            MelreDorRowItem("A change was paused", "When a trusted contact flags a change",
                icon = MelreDorIcon.SHIELD, tone = MelreDorTone.Navy,
                showChevron = onOpenChangeReverted != null,
                onClick = onOpenChangeReverted),
        ))
    }
}

/** What a recovery contact holds and does, in plain words. */
@Composable
private fun RecoveryContactsExplainer() {
    // A fixed explanation of what each recovery contact holds and what they are asked to do.
    MelreDorNote(
        "Each contact keeps one piece of your vault key, sealed with the phrase you handed them. " +
            "When you start a recovery they are asked to approve it, and once enough of them do, " +
            "this device puts the key back together. No contact can open your vault on their own.",
        title = "They hold a piece, never the whole",
        tone = MelreDorTone.Blue,
    )
}
