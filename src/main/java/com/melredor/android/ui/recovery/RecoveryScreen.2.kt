package com.melredor.android.ui.recovery

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.recovery.RecoveryContact
import com.melredor.android.feature.recovery.RecoveryContactInput
import com.melredor.android.feature.recovery.RecoveryContactsResponse
import com.melredor.android.feature.recovery.RecoveryEligibility
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.recovery.contactSetEditDecision
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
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

/**
 * All editor and roster state lives in remember, so it lasts only while this section stays in
 * composition.
 */
@Composable
@Suppress("LongMethod")
private fun OwnerContactsSection(repository: RecoveryRepository) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val ownerEmail = remember { mutableStateOf("") }
    // Starts with one blank row so the editor is never empty on first show.
    val rows = remember { mutableStateListOf(EditableContact()) }
    val message = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    // null means no load has finished yet; the when below renders an empty column for it.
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

    // Resolved here because stringResource can only be called during composition, not inside the
    // click handlers or coroutines that report these errors.
    val armNeedsTwo = stringResource(R.string.recovery_arm_needs_two)
    val armNeedsVault = stringResource(R.string.recovery_arm_needs_vault)
    val armFailed = stringResource(R.string.recovery_arm_failed)

    // Runs once when the section enters composition. Recomposition does not reload; later loads
    // come only from retry, reload or a removal.
    LaunchedEffect(Unit) {
        load(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady)
    }

    // The one-time handouts from the last save — shown until dismissed, then forgotten.
    handouts.value?.let { given ->
        ContactPhrasesDialog(
            phrases = given,
            email = ownerEmail.value.trim(),
            required = requiredCount.intValue.coerceIn(2, given.size),
            onDismiss = { handouts.value = null },
        )
    }

    // One decision, derived from the loaded contacts, gates the save below.
    val decision = contactSetEditDecision(loaded.value)

    MelreDorBlockColumn {
    }

    when (val state = loaded.value) {
        // Keeps the layout in place while the first load is pending.
        null -> MelreDorBlockColumn {}
        is ApiResult.Failure -> MelreDorBlockColumn {
            // Retry runs the same load as the first one, with the same state holders.
            MelreDorBanner(
                title = stringResource(R.string.recovery_devices_error),
                text = state.message + " " + "Nothing has been changed, and no contact has lost their share.",
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { load(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady) },
            )
        }
        is ApiResult.Success -> {
            // The emails are saved but not all hold a share — say so plainly and
            // offer a one-tap re-arm.
            notReady.value?.let { (armed, required) ->
                MelreDorBlockColumn {
                    MelreDorBanner(
                        title = stringResource(R.string.recovery_not_armed_title),
                        text = stringResource(R.string.recovery_not_armed_detail, armed, required),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                    // Passes no edits and is enabled only with an owner email and at least two
                    // saved contacts, the smallest quorum used here.
                    MelreDorButton(
                        label = stringResource(R.string.recovery_arm_contacts),
                        onClick = {
                            armAndSave(armNeedsTwo, armNeedsVault, scope, message, busy, armFailed, requiredCount, ownerEmail, repository, handouts, loaded, rows, context, eligibility, savedContacts, notReady, edits = emptyList())
                        },
                        enabled = !busy.value && ownerEmail.value.isNotBlank() && savedContacts.value.size >= 2,
                        loading = busy.value,
                    )
                }
            }

            // The saved roster, with each contact's share state. Shown above the
            // editor once emails exist.
            if (savedContacts.value.isNotEmpty()) {
                // Shows the quorum chosen this session, which stays 2 until a load or save
                // replaces it.
                MelreDorSectionTitle(stringResource(R.string.recovery_roster_title, requiredCount.intValue))
                MelreDorBlockColumn {
                    MelreDorRowsCard(
                        rows = savedContacts.value.map { contact ->
                            MelreDorRowItem(
                                title = contact.name,
                                detail = contact.email?.takeIf { it.isNotBlank() },
                                icon = MelreDorIcon.USER,
                                value = if (contact.holdsRecoveryShare) {
                                    // The row tone follows whether the contact holds a share:
                                    // green with one, red without.
                                    MelreDorTone.Green
                                } else {
                                    MelreDorTone.Red
                                },
                                trailing = stringResource(
                                    if (contact.holdsRecoveryShare) {
                                        R.string.recovery_contact_armed
                                    } else {
                                        R.string.recovery_contact_not_armed
                                    },
                                ),
                                trailingTone = if (contact.holdsRecoveryShare) {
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

            MelreDorSectionTitle(stringResource(R.string.recovery_save_contacts))
            MelreDorBlockColumn {
                MelreDorField(
                    label = stringResource(R.string.recovery_owner_email_label),
                    value = ownerEmail.value,
                    onValueChange = { ownerEmail.value = it },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                // Each editor writes back by replacing its own index in the state list, which
                // recomposes the rows.
                rows.forEachIndexed { index, row ->
                    ContactEditor(
                        row = row,
                        onChange = { rows[index] = it },
                    )
                }
                // Appends a blank row; no cap on the number of rows is enforced here.
                MelreDorButton(
                    label = stringResource(R.string.recovery_add_contact),
                    onClick = { rows.add(EditableContact()) },
                    variant = MelreDorButtonVariant.Secondary,
                )
                // Also needs an owner email and at least one row with a name. Rows with a blank
                // name do not count toward enabling the button.
                MelreDorButton(
                    label = stringResource(R.string.recovery_save_contacts),
                    // Gated by the decision derived from the loaded contacts,
                    // not only by what is on screen.
                    onClick = {
                        armAndSave(armNeedsTwo, armNeedsVault, scope, message, busy, armFailed, requiredCount, ownerEmail, repository, handouts, loaded, rows, context, eligibility, savedContacts, notReady, edits = emptyList())
                    },
                    enabled = decision.savePermitted &&
                        !busy.value && ownerEmail.value.isNotBlank() &&
                        rows.any { it.name.isNotBlank() },
                    loading = busy.value,
                )
                // Stays enabled while busy, so a reload can start alongside a save.
                MelreDorButton(
                    label = stringResource(R.string.recovery_reload),
                    onClick = { load(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady) },
                    variant = MelreDorButtonVariant.Ghost,
                )
                // Explains why the server refuses recovery edits right now.
                val blocked = eligibility.value?.takeIf { !it.eligible }
                // Nothing shows while eligibility is still unknown (null) or when the server
                // reports it as eligible.
                if (blocked != null) {
                    // Any reason other than "DAILY_LIMIT_REACHED", including none, gets the
                    // cooldown title. The text shows the cooldown end when one is given and falls
                    // back to the used/limit counts otherwise.
                    MelreDorBanner(
                        title = stringResource(
                            if (blocked.reason == "DAILY_LIMIT_REACHED") {
                                R.string.recovery_blocked_daily_title
                            } else {
                                R.string.recovery_blocked_cooldown_title
                            },
                        ),
                        text = blocked.cooldownEndsAt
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
                // The polite live region lets accessibility services read a new message without
                // interrupting current speech.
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
                        armAndSave(armNeedsTwo, armNeedsVault, scope, message, busy, armFailed, requiredCount, ownerEmail, repository, handouts, loaded, rows, context, eligibility, savedContacts, notReady, edits)
                    },
                )
            }
        }
        else -> {}
    }

    // This dialog sits outside the when on the load state, so it shows whenever a contact is
    // picked. With three contacts holding a share, removing one of them leaves 2 and removing one
    // without a share leaves 3.
    confirmRemove.value?.let { contact ->
        val remaining = savedContacts.value.count { it.holdsRecoveryShare && it.id != contact.id }
        // The current quorum, taken from the owner's own choice this session.
        val quorum = requiredCount.intValue
        // The dialog compares the contacts that would still hold a share with this quorum.
        RemoveContactDialog(
            contact = contact,
            remaining = remaining,
            required = quorum,
            onDismiss = { confirmRemove.value = null },
            onConfirm = {
                confirmRemove.value = null
                busy.value = true
                scope.launch {
                    val result = repository.removeContact(contact.id)
                    // Cleared before the reload, so the removal itself no longer counts as busy.
                    busy.value = false
                    // Only a failure writes the message; a successful removal leaves any earlier
                    // message in place.
                    if (result is ApiResult.Failure) {
                        message.value = result.message
                    }
                    // Reloads after both success and failure, so the roster and share states come
                    // from the server, not from an edit made locally.
                    load(scope, busy, loaded, rows, context, repository, eligibility, savedContacts, message, requiredCount, notReady)
                }
            },
        )
    }
}
