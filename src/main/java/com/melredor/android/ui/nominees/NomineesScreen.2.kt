/*
 * Shows the user's nominees as cards loaded from NomineesRepository, and lets the user create,
 * edit, delete and invite them, or start a new nominee from a device contact. A LaunchedEffect
 * keyed on reloadNonce loads the list, and each change that alters backend data bumps that counter
 * so the list is fetched again. A non-null editing value swaps the whole screen for
 * NomineeEditScreen and returns early. Deletes go through a confirmation dialog with biometric
 * check when biometricDeleteArmed is set, and run at once otherwise. Each NomineeCard keeps its
 * own invitation state, and verificationTone maps status strings to chip colours.
 */
package com.melredor.android.ui.nominees

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import com.melredor.android.R
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.launch

/**
 * The optional parameters switch features on or off: a null contactReader hides the contacts
 * button, a null invitationRepository hides the invite section on every card, and
 * biometricDeleteArmed decides whether a delete needs confirmation.
 */
@Composable
fun NomineesScreen(
    repository: NomineesRepository,
    contactReader: DeviceNominaContactReader? = null,
    invitationRepository: NomineeInvitationRepository? = null,
    biometricDeleteArmed: Boolean = false,
    onOpenNominee: (NomineeResponse) -> Unit = {},
    onNavigate: (MelreDorDestination) -> Unit = {},
) {
    // Null until the first load succeeds. A failed reload does not clear it, so the previous list
    // stays visible under the error banner.
    var nominees by remember { mutableStateOf<List<NomineeResponse>?>(null) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    // Its value is never read for meaning; it only serves as a LaunchedEffect key. Going from 0 to
    // 1 after a delete restarts the effect and calls listNominees again.
    var reloadNonce by remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val biometricController = rememberNominaBiometricController()

    // null = fermo · text != null = voce in modifica · "" = nuova voce.
    var editing by remember { mutableStateOf<String?>(null) }
    // Cancellazione in attesa di conferma biometrica.
    var pendingDelete by remember { mutableStateOf<NomineeResponse?>(null) }
    // While true, the confirmation dialog's buttons are disabled and outside dismissal is ignored,
    // so a second delete cannot start mid-request.
    var deleting by remember { mutableStateOf(false) }
    var deleteError by remember { mutableStateOf<String?>(null) }

    // Shared by the immediate path and the biometric path. pendingDelete is cleared only on
    // success, so after a failure the dialog stays open and the message appears as a note under
    // the list. Only NomineesException is caught here.
    suspend fun confirmDelete(target: NomineeResponse) {
        deleting = true
        deleteError = null
        try {
            repository.deleteNominee(target.nomineeId)
            pendingDelete = null
            reloadNonce += 1 // riallinea la lista dal backend (monotono)
        } catch (error: NomineesException) {
            deleteError = error.message ?: "Operazione non riuscita."
        } finally {
            deleting = false
        }
    }

    // When armed, it only records the target, which makes the dialog appear on the next
    // composition. Otherwise it deletes with no confirmation at all.
    val onDelete: (NomineeResponse) -> Unit = { n ->
        if (biometricDeleteArmed) {
            pendingDelete = n
            deleteError = null
        } else {
            scope.launch { confirmDelete(n) }
        }
    }

    // The effect restarts, cancelling any load in flight, when either the repository instance or
    // reloadNonce changes.
    LaunchedEffect(repository, reloadNonce) {
        loading = true
        error = null
        try {
            // On success the whole list is replaced. The error stays null because it was reset
            // just above.
            nominees = repository.listNominees()
        } catch (failure: NomineesException) {
            error = failure.message ?: "Operazione non riuscita."
        } finally {
            loading = false
        }
    }

    // Conferma biometrica prima di una cancellazione.
    pendingDelete?.let { target ->
        AlertDialog(
            onDismissRequest = { if (!deleting) pendingDelete = null },
            title = { MelreDorText(stringResource(R.string.action_delete)) },
            text = {
                Text(context.getString(R.string.nominee_delete_confirm, target.name))
            },
            confirmButton = {
                TextButton(
                    enabled = !deleting,
                    onClick = {
                        biometricController.authenticate(
                            context = context as? FragmentActivity,
                            reason =
                                context.getString(
                                    R.string.nominee_delete_prompt,
                                ),
                            onSuccess = { scope.launch { confirmDelete(target) } },
                            onFallback = { },
                            onFailure = { reason ->
                                deleteError = reason ?: "Verifica non riuscita."
                            },
                        )
                    },
                ) { MelreDorText(stringResource(R.string.action_delete)) }
            },
            dismissButton = {
                TextButton(
                    enabled = !deleting,
                    onClick = { pendingDelete = null },
                ) { MelreDorText(stringResource(R.string.nominee_cancel)) }
            },
        )
    }

    var nominaContacts by remember { mutableStateOf<List<DeviceContactPick>>(emptyList()) }
    var showNominaPicker by remember { mutableStateOf(false) }
    var nominaContactsError by remember { mutableStateOf<String?>(null) }
    var nominaPrefill by remember { mutableStateOf<Nominee?>(null) }
    // Resolved here during composition because the permission callback below is not composable and
    // cannot call stringResource itself.
    val contactPermissionDenied =
        stringResource(com.melredor.android.R.string.contacts_permission_denied)
    val contactReadError = stringResource(com.melredor.android.R.string.contacts_read_error)

    // The result arrives asynchronously after the system dialog. On grant, contacts are read on
    // the spot and the picker opens. A denial, or a missing reader, shows the permission-denied
    // banner instead.
    val nominaPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted && contactReader != null) {
            nominaContacts = contactReader.readContacts()
            nominaContactsError = null
            showNominaPicker = true
        } else {
            nominaContactsError = contactPermissionDenied
        }
    }

    // Apre la schermata di modifica della voce oppure il form "nuovo".
    val editingId = editing
    // The empty string means a new nominee, so NomineeEditScreen gets null. Any other value is
    // looked up by id string. For example, editing "42" against a list without id 42 also yields
    // null and opens the same form as "new".
    if (editingId != null) {
        val nominee =
            if (editingId.isEmpty()) {
                null
            } else {
                nominees?.firstOrNull { it.nomineeId.toString() == editingId }
            }
        // onBack both closes the editor and bumps reloadNonce, so changes made there are fetched
        // again.
        NomineeEditScreen(
            nominee = nominee,
            repository = repository,
            contactReader = contactReader,
            invitationRepository = invitationRepository,
            biometricDeleteArmed = biometricDeleteArmed,
            onNavigate = onNavigate,
            onBack = {
                editing = null
                reloadNonce += 1
            },
        )
        // The system back gesture on this path only clears editing and does not bump reloadNonce,
        // so the list is not refetched that way.
        BackHandler { editing = null }
        // Returning here means the picker and list below are not composed while editing. The
        // delete dialog above has already been composed and can still show.
        return
    }

    // Composed on top of the list screen. onPick builds an in-memory Nominee with an empty
    // relationship and sets editing to "" to open the new-nominee form.
    if (showNominaPicker) {
        com.melredor.android.ui.contacts.ContactPickerSheet(
            contacts = nominaContacts,
            onPick = { pick ->
                showNominaPicker = false
                // Prefill SOLO in memoria: editing diventa una stringa vuota,
                // mai persistita. Nessun id inviato al backend.
                nominaPrefill =
                    Nominee(
                        name = pick.name,
                        relationship = "",
                        email = pick.email,
                        phone = pick.phone,
                        phoneCountry = pick.phoneCountry,
                    )
                editing = ""
            },
            onDismiss = { showNominaPicker = false },
        )
    }

    // The header actions row holds the screen's only entry points for creating a nominee.
    MelreDorScreen(
        activeDestination = MelreDorDestination.Nominees,
        title = stringResource(R.string.title_nominees),
        subtitle = "I tuoi guardiani designati per l'accesso e la verifica.",
        onNavigate = onNavigate,
        actions = {
            // I bottoni "nuovo" e "da contatti" vivono solo in questo
            // header, allineati orizzontalmente.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
            ) {
                // The contacts button exists only when a reader was provided, which is also what
                // allows it to be called without a null check.
                if (contactReader != null) {
                    MelreDorButton(
                        stringResource(R.string.contacts_action),
                        onClick = {
                            val granted =
                                androidx.core.content.ContextCompat.checkSelfPermission(
                                    context,
                                    android.Manifest.permission.READ_CONTACTS,
                                ) == android.content.pm.PackageManager.PERMISSION_GRANTED
                            if (granted) {
                                // With permission already granted, contacts are read synchronously
                                // and the picker opens. Otherwise a stale error is cleared and the
                                // request is launched, and the outcome is handled in the launcher
                                // callback.
                                nominaContacts = contactReader.readContacts()
                                nominaContactsError = null
                                showNominaPicker = true
                            } else {
                                nominaContactsError = null
                                nominaPermission.launch(android.Manifest.permission.READ_CONTACTS)
                            }
                        },
                        variant = MelreDorButtonVariant.Ghost,
                    )
                }
                // Setting editing to the empty string opens the edit screen in create mode on the
                // next composition.
                MelreDorButton(
                    stringResource(R.string.nominee_new),
                    onClick = { editing = "" },
                    variant = MelreDorButtonVariant.Primary,
                )
            }
        },
    ) {
        // loading turns true on every reload, so the list, banners and delete note are hidden
        // behind the spinner each time the effect runs.
        if (loading) {
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                MelreDorSpinner(MelreDorSize.spinnerLarge)
            }
        } else {
            error?.let { message ->
                MelreDorBanner(
                    title = message,
                    variant = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
            }
            nominaContactsError?.let { message ->
                MelreDorBanner(
                    title = message,
                    variant = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
            }
            // Copied into a local val so the delegated state can be smart-cast after the
            // isNullOrEmpty check.
            val list = nominees
            when {
                // Null and empty are treated the same. A failed first load therefore shows the
                // error banner followed by the empty-state card.
                list.isNullOrEmpty() -> MelreDorBlockCard {
                    Text(
                        text = stringResource(R.string.empty_nominees),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MelreDorPalette.muted,
                    )
                }

                else -> list.forEach { nominee ->
                    NomineeCard(
                        nominee = nominee,
                        repository = repository,
                        invitationRepository = invitationRepository,
                        onOpen = { onOpenNominee(nominee) },
                        onEdit = { editing = nominee.nomineeId.toString() },
                        onDelete = { onDelete(nominee) },
                    )
                    Spacer(Modifier.height(MelreDorSpace.m))
                }
            }
            // Rendered after the list, whether the delete came from the dialog or from the
            // immediate path.
            deleteError?.let { message ->
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorNote(message, tone = MelreDorTone.Red)
            }
        }
    }
}

/**
 * Renders one nominee with avatar, name, relationship and status, plus edit and delete buttons
 * that only call back to the parent. It can also show an invite section, and it ends with
 * GuardiansSection.
 */
@Composable
private fun NomineeCard(
    nominee: NomineeResponse,
    repository: NomineesRepository,
    invitationRepository: NomineeInvitationRepository?,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onOpen: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    // These are keyed on nomineeId, so if this card slot is reused for a different nominee, the
    // invite progress and notice reset instead of carrying over.
    var inviting by remember(nominee.nomineeId) { mutableStateOf(false) }
    var inviteNotice by remember(nominee.nomineeId) { mutableStateOf<String?>(null) }
    var inviteFailed by remember(nominee.nomineeId) { mutableStateOf(false) }
    // Resolved during composition because the coroutine that uses it cannot call stringResource.
    val invitedMessage = stringResource(R.string.nominee_invite_sent)
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // The header row is clickable only when onOpen is non-null. NomineesScreen always
            // passes one, which forwards to onOpenNominee.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier =
                    if (onOpen != null) {
                        Modifier
                            .fillMaxWidth()
                            .clickable(onClick = onOpen)
                    } else {
                        Modifier.fillMaxWidth()
                    },
            ) {
                NomineeAvatar(nominee.avatarBase64, nominee.name, MelreDorSize.avatarRow)
                Spacer(Modifier.width(MelreDorSpace.md))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = nominee.name,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.ink,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text =
                            stringResource(
                                R.string.nominee_meta,
                                nominee.relationship,
                                nominee.verificationStatus,
                            ),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted,
                    )
                }
                // The chip shows the raw status string. Its colour comes from verificationTone, so
                // any status the backend sends still renders.
                MelreDorStatusChip(
                    label = nominee.verificationStatus,
                    variant = verificationTone(nominee.verificationStatus),
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                verticalAlignment = Alignment.Top,
            ) {
                MelreDorButton(
                    stringResource(R.string.action_edit),
                    onClick = onEdit,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
                MelreDorButton(
                    stringResource(R.string.action_delete),
                    onClick = onDelete,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
            // The whole invite section depends on invitationRepository, which also lets the call
            // below skip a null check.
            if (invitationRepository != null) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorNote(
                    text = stringResource(R.string.nominee_invite_note),
                    tone = MelreDorTone.Gold,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    stringResource(R.string.nominee_invite_action),
                    onClick = {
                        // Sends the invitation and reports the outcome below the button.
                        scope.launch {
                            // State is reset at the start of each attempt, so a previous success
                            // or failure banner disappears while the new request runs and the
                            // button shows loading.
                            inviting = true
                            inviteNotice = null
                            inviteFailed = false
                            try {
                                // On success the notice becomes the localised sent message, shown
                                // with the green tone because inviteFailed stays false.
                                invitationRepository.sendInvitation(nominee.nomineeId)
                                inviteNotice = invitedMessage
                            } catch (failure: Exception) {
                                // Any Exception is caught here, wider than the NomineesException
                                // handled elsewhere in this file. The failure flag switches the
                                // banner to red with an alert icon.
                                inviteFailed = true
                                inviteNotice = failure.message ?: "Operazione non riuscita."
                            } finally {
                                inviting = false
                            }
                        }
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !inviting,
                    loading = inviting,
                )
                // The notice sits under the button. Its tone and icon come from inviteFailed, so
                // the same text slot serves both outcomes.
                inviteNotice?.let { message ->
                    Spacer(Modifier.height(MelreDorSpace.s))
                    MelreDorBanner(
                        title = message,
                        variant = if (inviteFailed) MelreDorTone.Red else MelreDorTone.Green,
                        icon = if (inviteFailed) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
                    )
                }
            }
            // GuardiansSection gets the same nominee and repository, and is rendered at the bottom
            // of every card whether or not invitations are available.
            GuardiansSection(nominee = nominee, repository = repository)
        }
    }
}

/**
 * Matching ignores case because the status is upper-cased first. For example, "pending" gives
 * Gold, "Revoked" gives Red, and any status not listed falls back to Neutral.
 */
private fun verificationTone(status: String): MelreDorTone =
    when (status.uppercase()) {
        "VERIFIED" -> MelreDorTone.Green
        "PENDING" -> MelreDorTone.Gold
        "EXPIRED", "REVOKED", "REJECTED" -> MelreDorTone.Red
        else -> MelreDorTone.Neutral
    }
