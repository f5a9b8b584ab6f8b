/*
 * Renders the owner's nominees screen in Jetpack Compose. It shows nominee cards with edit, delete
 * and invite actions, an inline add/edit form, a guardian section for each nominee, and rows that
 * lead to related planning screens. NomineesScreen owns a NomineesState that a NomineesViewModel
 * writes back through a callback, and it maps that state to a scaffold state of loading, error,
 * empty or content. Card actions and the form share MutableState holders passed down from
 * NomineesScreen, so a tap in one composable changes what another shows. Guardian data lives in
 * per-nominee holders that helper functions fill and change. Avatars move between picked photos
 * and base64 JPEG data URLs through encodeAvatar and decodeAvatar.
 */
package com.melredor.android.ui.nominees

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.FragmentActivity
import com.melredor.android.R
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.feature.nominees.MinorProtection
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.NomineesState
import com.melredor.android.feature.nominees.NomineesViewModel
import com.melredor.android.feature.nominees.RepresentativeAuthority
import com.melredor.android.feature.nominees.RepresentativeCreateRequest
import com.melredor.android.feature.nominees.RepresentativeResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Hosts the whole screen and passes the same holders for editing, form visibility and pending
 * delete to the child composables. Tapping Edit or Delete on a card therefore changes what this
 * function draws. Each nullable navigation callback decides whether its row is enabled: a null
 * callback leaves the row shown but disabled. When onAddNominee is null, the empty state's action
 * opens the inline form instead of navigating away.
 */
@Composable
fun NomineesScreen(
    nomineesRepository: NomineesRepository,
    invitationRepository: NomineeInvitationRepository? = null,
    onAddNominee: (() -> Unit)? = null,
    onOpenAllocations: (() -> Unit)? = null,
    onOpenNominee: ((String) -> Unit)? = null,
    onOpenDisclosurePreview: (() -> Unit)? = null,
    onOpenKeyRelease: (() -> Unit)? = null,
    onOpenRevealRules: (() -> Unit)? = null,
    onRecordAssignments: (() -> Unit)? = null,
    onOpenLegacyPlan: (() -> Unit)? = null,
    onOpenInvitation: (() -> Unit)? = null,
    onOpenCollaboration: (() -> Unit)? = null,
    onOpenPriorityRoles: (() -> Unit)? = null,
    onOpenGifts: (() -> Unit)? = null,
    onOpenConduct: (() -> Unit)? = null,
) {
    // The screen's single source of state. The view model writes into it through its last
    // constructor argument, and each write recomposes the screen.
    var state by remember { mutableStateOf<NomineesState>(NomineesState.Loading) }
    // Built once with remember and no key, so these lambdas capture the repository passed on first
    // composition and a different repository on a later recomposition is ignored. The lambdas are,
    // in order, list, create, update and delete.
    val viewModel = remember {
        NomineesViewModel(
            { nomineesRepository.listCurrentOwnerNominees() },
            { request -> nomineesRepository.createCurrentOwnerNominee(request) },
            { id, request ->
                nomineesRepository.updateCurrentOwnerNominee(id, request)
            },
            { id -> nomineesRepository.deleteCurrentOwnerNominee(id) },
            { state = it },
        )
    }
    // Add / edit / remove actions launch in this scope; the view model reports the
    // outcome through `state`.
    val scope = rememberCoroutineScope()
    // Which nominee the form is editing (null = add mode), whether the add/edit form is
    // open, and which nominee is awaiting delete confirmation.
    val editingState = remember { mutableStateOf<NomineeResponse?>(null) }
    // The delegate is used inside this function, while the holder itself is passed to
    // AddNomineeContent and NomineesScreenContent so that all of them read and write one value.
    var editing by editingState
    // Keep the add/edit form hidden until the owner opens it.
    val showFormState = remember { mutableStateOf(false) }
    // Read by screenState below, so opening the form also moves an empty list out of the empty
    // state.
    var showForm by showFormState

    // Keyed on Unit, so the load block runs once when the screen enters composition and
    // recompositions do not restart it; Retry launches the same block again in scope.
    LaunchedEffect(Unit, NomineesLoadOnIo(viewModel))

    val current = state
    // Any state other than Content yields an empty list, so the count and the checks below work in
    // every state.
    val nominees = (current as? NomineesState.Content)?.nominees.orEmpty()
    // Compares after trimming and ignoring case, so " verified" counts while
    // "PENDING_VERIFICATION" does not.
    val verifiedCount = nominees.count { it.verificationStatus.trim().equals("VERIFIED", ignoreCase = true) }

    // A Content state with no nominees maps to the empty state only while the form is closed; once
    // the form opens, Content is used so the form has somewhere to render.
    val screenState = when (current) {
        is NomineesState.Loading -> MelreDorScreenState.Loading
        is NomineesState.Error -> MelreDorScreenState.Error(
            stringResource(R.string.nominees_error_title),
            current.message,
            stringResource(R.string.action_retry),
        )
        is NomineesState.Content -> if (nominees.isEmpty() && !showForm) {
            MelreDorScreenState.Empty(
                // First owner: a calm invitation, not a dead-end.
                stringResource(R.string.nominees_empty_title),
                stringResource(R.string.nominees_empty_body),
                stringResource(R.string.nominees_empty_action),
            )
        } else MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.nominees_people_eyebrow),
        title = stringResource(R.string.section_nominees),
        subtitle = "The people who inherit access when it matters most.",
        state = screenState,
        onRetry = { scope.launch(block = NomineesLoadOnIo(viewModel)) },
        onEmptyAction = onAddNominee ?: remember { { editing = null; showForm = true } },
    ) {
        // Loading, error and empty views come from the scaffold's state, so the body draws nothing
        // until data has loaded.
        if (current !is NomineesState.Content) return@MelreDorScreenScaffold
        // Pending removal confirmation (set by a row's Delete tap).
        val confirmDeleteState = remember { mutableStateOf<NomineeResponse?>(null) }
        // NomineesScreenContent sets this when a card's Delete is tapped; a non-null value shows
        // the dialog below, and dismissing resets it to null.
        var confirmDelete by confirmDeleteState

        // Remove-nominee confirmation.
        confirmDelete?.let { target ->
            MelreDorConfirmDialog(
                title = stringResource(R.string.nominees_delete_confirm_title, target.name),
                body = stringResource(R.string.nominees_delete_confirm_body),
                confirmLabel = stringResource(R.string.action_delete),
                onConfirm = { scope.launch { withContext(Dispatchers.IO) { viewModel.delete(target.nomineeId) } } },
                onDismiss = remember { { confirmDelete = null } },
            )
        }
        // Entry point to the owner's nominee allocations.
        if (nominees.isNotEmpty()) MelreDorBlockColumn {
            // Shown only when at least one nominee exists. It gets the full list and
            // verifiedCount, and onOpenAllocations may be null.
            NomineeWorkspaceHeader(nominees, verifiedCount, onOpenAllocations)
        }
        // Nominee add/edit form.
        MelreDorBlockColumn {
            // Receives the shared editing and visibility holders, so the empty-state action and a
            // card's Edit both fill and reveal this same form; the scope and view model are passed
            // for saving.
            AddNomineeContent(
                editingState = editingState,
                showFormState = showFormState,
                scope = scope,
                viewModel = viewModel,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.section_nominees))
        MelreDorBlockColumn {
            // Turns card taps into writes on the editing, form and delete holders, and passes each
            // card the repositories it needs.
            NomineesScreenContent(
                nominees = nominees,
                onOpenNominee = onOpenNominee,
                nomineesRepository = nomineesRepository,
                invitationRepository = invitationRepository,
                editing = editingState,
                showForm = showFormState,
                confirmDelete = confirmDeleteState,
            )
        }

        // In every row below, enabled mirrors whether the callback is non-null, so the screen
        // still works when the host wires only some destinations.
        MelreDorSectionTitle("Release rules")
        // The release-rules hub; the specific rule surfaces open from here.
        MelreDorRowsCard(listOf(
            MelreDorRowItem(
                "Disclosure & release rules",
                "How many of your nominees must agree before anything opens, and how long you have to stop them.",
                MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Blue,
                enabled = onOpenDisclosurePreview != null,
                onClick = onOpenDisclosurePreview,
            ),
            MelreDorRowItem(
                "Release keys to a nominee",
                "Grants that open your vault to a nominee once your death is verified.",
                MelreDorIcon.KEY,
                tone = MelreDorTone.Gold,
                enabled = onOpenKeyRelease != null,
                onClick = onOpenKeyRelease,
            ),
            MelreDorRowItem("Nominee priority", "Rank who inherits first", MelreDorIcon.USERS, tone = MelreDorTone.Blue, enabled = onOpenRevealRules != null, onClick = onOpenRevealRules),
            MelreDorRowItem("Record assignments", "Assign a specific record to a nominee", MelreDorIcon.USER_PLUS, tone = MelreDorTone.Blue, enabled = onRecordAssignments != null, onClick = onRecordAssignments),
        ))

        MelreDorSectionTitle("Planning")
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem("Access plan", "What each nominee can see", MelreDorIcon.EYE, tone = MelreDorTone.Blue, enabled = onOpenLegacyPlan != null, onClick = onOpenLegacyPlan),
                MelreDorRowItem("Invitations", "Who has been asked, and where they are", MelreDorIcon.MAIL, tone = MelreDorTone.Blue, enabled = onOpenInvitation != null, onClick = onOpenInvitation),
                MelreDorRowItem("Assigning records", "How your estate is shared out", MelreDorIcon.PIE, tone = MelreDorTone.Blue, enabled = onOpenCollaboration != null, onClick = onOpenCollaboration),
                MelreDorRowItem("Priority & roles", "Who acts, and when", MelreDorIcon.USERS, tone = MelreDorTone.Blue, enabled = onOpenPriorityRoles != null, onClick = onOpenPriorityRoles),
                MelreDorRowItem("Charitable bequests", "Leaving something to a charity", MelreDorIcon.GIFT, tone = MelreDorTone.Blue, enabled = onOpenGifts != null, onClick = onOpenGifts),
            ),
        )
        // Drawn whenever content has loaded, whether or not any nominees exist yet.
        MelreDorNote(
            body = "They receive and hold your records. Who inherits is decided by your will or by law.",
            title = "A nominee is a custodian, not an heir",
            tone = MelreDorTone.Blue,
        )

        // Entry for what the owner can do when a nominee behaves unusually.
        MelreDorRowsCard(listOf(
            MelreDorRowItem("If a nominee behaves strangely", "How MelreDor protects you, and what you can do", MelreDorIcon.SHIELD, tone = MelreDorTone.Orange, enabled = onOpenConduct != null, onClick = onOpenConduct),
        ))
    }
}

/**
 * Trims and uppercases before matching, so " verified " and "Verified" both give Green. EXPIRED
 * shares Orange with the pending group, and any value not listed falls to Gray. Used for both
 * nominee and representative chips.
 */
private fun verificationTone(status: String): MelreDorTone =
    when (status.trim().uppercase()) {
        "VERIFIED" -> MelreDorTone.Green
        "PENDING", "PENDING_VERIFICATION", "CONSENT_PENDING" -> MelreDorTone.Orange
        "INVITED", "DELIVERED", "OPENED" -> MelreDorTone.Blue
        "EXPIRED" -> MelreDorTone.Orange
        "REJECTED", "REMOVED", "SUSPENDED" -> MelreDorTone.Red
        "ACTIVE" -> MelreDorTone.Green
        else -> MelreDorTone.Gray
    }


/**
 * Card for one nominee. The header row is clickable only when onOpen is given, and Edit and Delete
 * just call their callbacks. The invite block appears only with a non-null invitationRepository,
 * and the nominee's guardian section always follows.
 */
@Composable
internal fun NomineeCard(
    nominee: NomineeResponse,
    repository: NomineesRepository,
    invitationRepository: NomineeInvitationRepository?,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onOpen: (() -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    // Invite state is keyed on nomineeId, so when this card position shows another nominee, the
    // spinner, message and failure flag start fresh instead of carrying over.
    val invitingState = remember(nominee.nomineeId) { mutableStateOf(false) }
    val inviting by invitingState
    // Text of the result banner under the invite button; null hides the banner.
    val inviteNoticeState = remember(nominee.nomineeId) { mutableStateOf<String?>(null) }
    val inviteNotice by inviteNoticeState
    // Picks the banner's colour and icon, and is handed to InviteAction along with the other
    // holders.
    val inviteFailedState = remember(nominee.nomineeId) { mutableStateOf(false) }
    val inviteFailed by inviteFailedState
    // Resolved during composition because stringResource cannot run inside a click handler; the
    // text is passed to InviteAction for its success message.
    val invitedMessage = stringResource(R.string.nominee_invite_sent)
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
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
                // weight(1f) gives the name column the leftover width, which keeps the status chip
                // at the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = nominee.name,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.ink,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    // A formatted resource with two arguments, relationship then verification
                    // status.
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
                MelreDorStatusChip(
                    label = nominee.verificationStatus,
                    tone = verificationTone(nominee.verificationStatus),
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            // Both buttons take weight(1f), so they split the row's width equally.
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
            // Without an invitation repository the whole invite block is left out.
            if (invitationRepository != null) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorNote(
                    body = stringResource(R.string.nominee_invite_note),
                    tone = MelreDorTone.Gold,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                // Disabled while a send is in progress, so a second tap cannot start a second
                // send; loading draws the busy state on the same button.
                MelreDorButton(
                    stringResource(R.string.nominee_invite_action),
                    // Sends the invitation and reports the outcome below the button.
                    onClick = InviteAction(scope, invitingState, invitedMessage, invitationRepository, nominee, inviteFailedState, inviteNoticeState),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !inviting,
                    loading = inviting,
                )
                // Red with an alert icon when inviteFailed is set, otherwise green with a check.
                inviteNotice?.let { message ->
                    Spacer(Modifier.height(MelreDorSpace.s))
                    MelreDorBanner(
                        title = message,
                        tone = if (inviteFailed) MelreDorTone.Red else MelreDorTone.Green,
                        icon = if (inviteFailed) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
                    )
                }
            }
            // Appended inside every card, below the actions.
            GuardiansSection(nominee = nominee, repository = repository)
        }
    }
}

/**
 * Shows and edits one nominee's guardians (representatives). It starts expanded for minors, so
 * their guardians load without a tap. The list, loading and error holders are keyed on publicId
 * and passed to reloadGuardiansSection, createGuardian and deleteGuardian, which write into them.
 * A null list means nothing has loaded yet, which differs from an empty list.
 */
@Composable
private fun GuardiansSection(nominee: NomineeResponse, repository: NomineesRepository) {
    val scope = rememberCoroutineScope()
    // Recomputed only when the birth date changes.
    val isMinor = remember(nominee.dateOfBirth) { MinorProtection.isMinor(nominee.dateOfBirth) }
    // The initial expanded value comes from isMinor when this publicId is first composed; a later
    // change to isMinor does not open or close the section.
    var expanded by remember(nominee.publicId) { mutableStateOf(isMinor) }
    val representativesState = remember(nominee.publicId) { mutableStateOf<List<RepresentativeResponse>?>(null) }
    var representatives by representativesState
    val loadingState = remember(nominee.publicId) { mutableStateOf(false) }
    var loading by loadingState
    val errorState = remember(nominee.publicId) { mutableStateOf<String?>(null) }
    var error by errorState
    // Whether the add-guardian form is open; it resets whenever the nominee changes.
    var showForm by remember(nominee.publicId) { mutableStateOf(false) }

    // Fetches the nominee's guardians and stores them, or the failure message.
    fun reload() {
        // The helper gets the scope and the holders, so its result and any failure land in this
        // section's state.
        reloadGuardiansSection(scope, loadingState, errorState, repository, nominee, representativesState)
    }

    // Reruns when the section expands or collapses, or when the nominee changes. It loads only
    // while no list is held and no load is running, so collapsing and reopening after a load does
    // not fetch again.
    LaunchedEffect(expanded, nominee.publicId) {
        if (expanded && representatives == null && !loading) {
            reload()
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        modifier = Modifier.fillMaxWidth().padding(top = MelreDorSpace.m),
    ) {
        // Shown only after guardians have loaded; MinorProtection.needsGuardian decides from the
        // birth date and the loaded list.
        if (representatives != null && MinorProtection.needsGuardian(nominee.dateOfBirth, representatives!!)) {
            MelreDorBanner(
                title = stringResource(R.string.nominee_minor_warning),
                tone = MelreDorTone.Teal,
                icon = MelreDorIcon.SHIELD,
            )
        }
        MelreDorButton(
            label = stringResource(R.string.nominee_guardians_toggle),
            onClick = { expanded = !expanded },
            variant = MelreDorButtonVariant.Ghost,
        )

        // Collapsing hides the body, but the loaded list and error stay in state.
        if (expanded) {
            // The loading text appears only while nothing has loaded yet; later reloads leave the
            // existing list visible.
            if (loading && representatives == null) {
                Text(
                    stringResource(R.string.state_loading),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            } else if (error != null && representatives == null) {
                // A failure before any list loaded replaces the whole body, so no add button
                // appears in this case.
                MelreDorBanner(
                    title = stringResource(R.string.nominee_guardians_error_title),
                    body = error,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            } else {
                // A list is held here, so an error is shown above it instead of replacing it.
                if (error != null) {
                    MelreDorBanner(
                        title = stringResource(R.string.nominee_guardians_error_title),
                        body = error,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
                // Covers an empty list as well as a still-null list before the first load starts.
                if (representatives.isNullOrEmpty()) {
                    Text(
                        stringResource(R.string.nominee_guardians_empty),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted,
                    )
                } else {
                    // Remembered inside this branch, so a pending choice is dropped when the list
                    // becomes empty and the branch leaves composition.
                    var confirm by remember { mutableStateOf<RepresentativeResponse?>(null) }
                    confirm?.let { rep ->
                        MelreDorConfirmDialog(
                            title = stringResource(R.string.nominee_guardian_delete_confirm_title),
                            body = stringResource(R.string.nominee_guardian_delete_confirm_body),
                            confirmLabel = stringResource(R.string.action_delete),
                            onConfirm = {
                                scope.launch {
                                    // Given the scope and holders, so the removal result or an
                                    // error updates this section's state.
                                    deleteGuardian(repository, rep, scope, loadingState, errorState, nominee, representativesState)
                                }
                            },
                            onDismiss = { confirm = null },
                        )
                    }
                    // isNullOrEmpty was false just above, so the list is non-null here.
                    for (rep in representatives!!) {
                        RepresentativeRow(
                            representative = rep,
                            onDelete = { confirm = rep },
                        )
                    }
                }

                if (showForm) {
                    RepresentativeForm(
                        onCancel = { showForm = false },
                        onSave = { request ->
                            scope.launch {
                                // The list is refreshed and the form closed only on success. A
                                // failure sets the error and leaves the list and form as they were.
                                error = null
                                // error was cleared just above, so the check on the next line
                                // reflects only this create call.
                                createGuardian(repository, request, nominee, scope, loadingState, errorState, representativesState)
                                if (error == null) showForm = false
                            }
                        },
                    )
                } else {
                    MelreDorButton(
                        label = stringResource(R.string.nominee_guardian_add),
                        onClick = { showForm = true },
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
            }
        }
    }
}

/** One representative: authority type, relationship or contact e-mail, verification status chip and a delete button. */
@Composable
private fun RepresentativeRow(representative: RepresentativeResponse, onDelete: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // Underscores become spaces, so a value written A_B reads "A B".
                Text(
                    representative.authorityType.replace('_', ' '),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.Ink,
                )
                // Relationship if set, otherwise the contact e-mail; nothing when both are blank.
                (representative.relationship?.takeIf { it.isNotBlank() }
                    ?: representative.contactEmail?.takeIf { it.isNotBlank() })?.let {
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    Text(
                        it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Muted,
                    )
                }
            }
            Spacer(Modifier.width(MelreDorSpace.s))
            // Same tone mapping as the nominee chips.
            MelreDorStatusChip(
                label = representative.verificationStatus,
                tone = verificationTone(representative.verificationStatus),
            )
        }
        Spacer(Modifier.height(MelreDorSpace.s))
        // Only reports the tap; the section shows a confirmation dialog before deleteGuardian
        // runs.
        MelreDorButton(
            label = stringResource(R.string.action_delete),
            onClick = onDelete,
            variant = MelreDorButtonVariant.Ghost,
        )
    }
}

// Guardian form: authority choice, relationship, e-mail and phone; blank text fields are sent as null.
@Composable
private fun RepresentativeForm(
    onCancel: () -> Unit,
    onSave: (RepresentativeCreateRequest) -> Unit,
) {
    // Held with remember, so closing the form discards anything typed; authority starts at PARENT.
    val authority = remember { mutableStateOf(RepresentativeAuthority.PARENT) }
    val relationship = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // Labels are each authority's wire value with underscores turned into spaces.
        // selectedIndex and onSelect both use entries order, so index i maps to entries[i].
        MelreDorChoiceCard(
            entries = RepresentativeAuthority.entries.map { MelreDorChoiceEntry(it.wire.replace('_', ' ')) },
            selectedIndex = RepresentativeAuthority.entries.indexOf(authority.value),
            onSelect = { authority.value = RepresentativeAuthority.entries[it] },
            title = stringResource(R.string.nominee_guardian_authority_label),
        )
        MelreDorField(
            label = stringResource(R.string.nominee_guardian_relationship_label),
            value = relationship.value,
            onValueChange = { relationship.value = it },
        )
        MelreDorField(
            label = stringResource(R.string.nominee_guardian_email_label),
            value = email.value,
            onValueChange = { email.value = it },
            leadingIcon = MelreDorIcon.MAIL,
        )
        MelreDorField(
            label = stringResource(R.string.nominee_guardian_phone_label),
            value = phone.value,
            onValueChange = { phone.value = it },
            leadingIcon = MelreDorIcon.PHONE,
        )
        MelreDorButton(
            label = stringResource(R.string.action_save),
            onClick = {
                onSave(
                    RepresentativeCreateRequest(
                        nomineeId = "",
                        authorityType = authority.value.wire,
                        relationship = relationship.value.trim().ifBlank { null },
                        contactEmail = email.value.trim().ifBlank { null },
                        contactPhone = phone.value.trim().ifBlank { null },
                    ),
                )
            },
        )
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            onClick = onCancel,
            variant = MelreDorButtonVariant.Ghost,
        )
    }
}

private fun readAuthority(authority: MutableState<RepresentativeAuthority>): RepresentativeAuthority = authority.value

private fun writeAuthority(authority: MutableState<RepresentativeAuthority>, value: RepresentativeAuthority) {
    authority.value = value
}

private fun readRelationship(relationship: MutableState<String>): String = relationship.value

private fun writeRelationship(relationship: MutableState<String>, value: String) {
    relationship.value = value
}

private fun readEmail(email: MutableState<String>): String = email.value

private fun writeEmail(email: MutableState<String>, value: String) {
    email.value = value
}

private fun readPhone(phone: MutableState<String>): String = phone.value

private fun writePhone(phone: MutableState<String>, value: String) {
    phone.value = value
}

/* ── Representative avatar: round thumbnail, or an initial tile ─────────── */

@Composable
fun NomineeAvatar(
    avatarBase64: String?,
    name: String,
    size: Dp,
) {
    // Decoding reruns only when the data URL changes, not on every recomposition; a null result
    // selects the initial tile.
    val bitmap =
        remember(avatarBase64) { decodeAvatar(avatarBase64) }
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = stringResource(R.string.nominee_photo_desc),
            modifier =
                Modifier
                    .size(size)
                    .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else {
        // Fallback tile when there is no photo or the photo cannot be decoded.
        Box(
            modifier =
                Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(MelreDorTone.Purple.tint),
            contentAlignment = Alignment.Center,
        ) {
            // Takes the first character of the trimmed name and uppercases it, so "  abc" gives
            // "A". A blank name leaves an empty string, which becomes "?".
            val initial =
                name
                    .trim()
                    .take(1)
                    .uppercase()
                    .ifBlank { "?" }
            Text(
                text = initial,
                color = MelreDorTone.Purple.text,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}

/** Downscales the picked photo to a small JPEG data URL. */
fun encodeAvatar(
    context: Context,
    uri: Uri,
): String? =
    runCatching {
        // Reads the whole stream into memory; when the resolver returns a null stream, the
        // function returns null instead of throwing.
        val bytes =
            context.contentResolver
                .openInputStream(uri)
                ?.use { it.readBytes() }
                ?: return@runCatching null
        // Null when BitmapFactory cannot decode the bytes as an image.
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@runCatching null
        val limit = 256f
        // Shrinks so the longer side fits within 256 pixels and never enlarges. For example,
        // 1024x768 gives min(0.25, 0.333, 1) = 0.25, so 256x192, while 100x50 keeps scale 1.
        val scale =
            minOf(
                limit / source.width,
                limit / source.height,
                1f,
            )
        // coerceAtLeast(1) keeps each side at one pixel or more. A 2000x3 image scales by 0.128,
        // and its height 0.384 truncates to 0 and then becomes 1. The last argument turns on
        // filtering.
        val scaled =
            Bitmap.createScaledBitmap(
                source,
                (source.width * scale).toInt().coerceAtLeast(1),
                (source.height * scale).toInt().coerceAtLeast(1),
                true,
            )
        val out = ByteArrayOutputStream()
        // JPEG at quality 50, then base64 with NO_WRAP so the data URL holds no line breaks. Any
        // exception in the block turns into a null result through runCatching.
        scaled.compress(Bitmap.CompressFormat.JPEG, 50, out)
        "data:image/jpeg;base64,${Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)}"
    }.getOrNull()

/**
 * Accepts either a data URL or bare base64, because substringAfter returns the whole string when
 * "base64," is absent. Null or blank input, bad base64 and bytes that are not an image all yield
 * null.
 */
private fun decodeAvatar(dataUrl: String?): ImageBitmap? {
    if (dataUrl.isNullOrBlank()) return null
    return runCatching {
        val b64 = dataUrl.substringAfter("base64,", dataUrl)
        val data = Base64.decode(b64, Base64.DEFAULT)
        // decodeByteArray gives null for unreadable data, and ?. keeps that null instead of
        // converting it.
        BitmapFactory.decodeByteArray(data, 0, data.size)?.asImageBitmap()
    }.getOrNull()
}

// Nominee form: input fields, avatar picker and save/cancel actions.
@Composable
internal fun NomineeForm(
    initial: NomineeResponse?,
    onCancel: () -> Unit,
    onSave: (name: String, relationship: String, phone: String, email: String?, dob: String?, status: String, avatarBase64: String?) -> Unit,
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // Fields are seeded from initial only when the form first enters composition. Because remember
    // has no key, a different initial passed later does not refill them.
    var name by remember { mutableStateOf(initial?.name ?: "") }
    var relationship by remember { mutableStateOf(initial?.relationship ?: "") }
    var phone by remember { mutableStateOf(initial?.phone ?: "") }
    var email by remember { mutableStateOf(initial?.email ?: "") }
    var dob by remember { mutableStateOf(initial?.dateOfBirth ?: "") }
    // New nominees start with status PENDING.
    var status by remember { mutableStateOf(initial?.verificationStatus ?: "PENDING") }
    var avatarBase64 by remember { mutableStateOf(initial?.avatarBase64) }

    // A null uri means the picker closed without a choice, and the avatar stays unchanged. A
    // non-null uri replaces it with encodeAvatar's result, which is null if encoding failed.
    val photoPicker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) avatarBase64 = encodeAvatar(context, uri)
    }

    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            MelreDorField(
                label = stringResource(R.string.nominee_name_label),
                value = name,
                onValueChange = { name = it },
                required = true,
                leadingIcon = MelreDorIcon.USER,
            )
            MelreDorField(
                label = stringResource(R.string.nominee_relationship_label),
                value = relationship,
                onValueChange = { relationship = it },
            )
            MelreDorField(
                label = stringResource(R.string.nominee_phone_label),
                value = phone,
                onValueChange = { phone = it },
                leadingIcon = MelreDorIcon.PHONE,
            )
            MelreDorField(
                label = stringResource(R.string.nominee_email_label),
                value = email,
                onValueChange = { email = it },
                leadingIcon = MelreDorIcon.MAIL,
            )
            if (initial == null) {
                // Only captured at creation.
                MelreDorField(
                    label = stringResource(R.string.nominee_dob_label),
                    value = dob,
                    onValueChange = { dob = it },
                    leadingIcon = MelreDorIcon.CALENDAR,
                )
            }
            if (initial != null) {
                // Verification status is editable only on an existing nominee.
                MelreDorField(
                    label = stringResource(R.string.nominee_status_label),
                    value = status,
                    onValueChange = { status = it },
                )
            }
            // Avatar picker / preview, sourced from the photo library.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            ) {
                // The preview follows the typed name, so the initial tile updates while the name
                // is edited.
                NomineeAvatar(
                    avatarBase64 = avatarBase64,
                    name = name,
                    size = MelreDorSize.avatarPerson,
                )
                // The label reads add or change depending on whether a photo is currently set.
                MelreDorButton(
                    label = stringResource(
                        if (avatarBase64 == null) R.string.nominee_add_photo
                        else R.string.nominee_change_photo,
                    ),
                    onClick = {
                        photoPicker.launch(
                            androidx.activity.result.PickVisualMediaRequest(
                                androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly,
                            ),
                        )
                    },
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
            // Offered only while a photo is set; removing sets the avatar to null, which onSave
            // then passes on.
            if (avatarBase64 != null) {
                MelreDorButton(
                    label = stringResource(R.string.nominee_remove_photo),
                    onClick = { avatarBase64 = null },
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
            // Every text value except status is trimmed, and email and dob are passed as strings,
            // possibly empty, never null here. In edit mode dob is the loaded value or empty,
            // since its field is hidden. Nothing is checked before onSave runs.
            MelreDorButton(
                label = stringResource(R.string.action_save),
                onClick = {
                    onSave(name.trim(), relationship.trim(), phone.trim(), email.trim(), dob.trim(), status, avatarBase64)
                },
            )
            MelreDorButton(
                label = stringResource(R.string.action_cancel),
                onClick = onCancel,
                variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}
