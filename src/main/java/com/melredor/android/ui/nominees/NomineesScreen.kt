package com.melredor.android.ui.nominees

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.NomineesState
import com.melredor.android.feature.nominees.NomineesViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every navigation callback is optional. Each row below is enabled only when its callback is
 * non-null, so an omitted callback shows a disabled row rather than hiding it.
 */
@Composable
fun NomineesScreen(
    nomineesRepository: NomineesRepository,
    invitationRepository: NomineeInvitationRepository? = null,
    onOpenAllocations: (() -> Unit)? = null,
    onOpenNominee: ((String) -> Unit)? = null,
    onOpenDisclosurePolicy: (() -> Unit)? = null,
    onOpenKeyRelease: (() -> Unit)? = null,
    onOpenNomineePriority: (() -> Unit)? = null,
    onOpenRecordAssignments: (() -> Unit)? = null,
    onOpenAccessPlan: (() -> Unit)? = null,
    onOpenInvitations: (() -> Unit)? = null,
    onOpenAssignRecords: (() -> Unit)? = null,
    onOpenPriorityRoles: (() -> Unit)? = null,
    onOpenCharitableBequests: (() -> Unit)? = null,
    onOpenConduct: (() -> Unit)? = null,
) {
    var state by remember { mutableStateOf<NomineesState>(NomineesState.Loading) }
    // Remembered without keys, so the view model and its lambdas keep the first nomineesRepository
    // passed in. A different repository on recomposition is not picked up until the screen leaves
    // composition. Every state change from the view model flows back through the last lambda into
    // `state`.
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
    var editing by remember { mutableStateOf<NomineeResponse?>(null) }
    // Keep the add/edit form hidden until the owner opens it.
    var showForm by remember { mutableStateOf(false) }

    // Runs once per entry into composition, not on recomposition. The load runs on the IO
    // dispatcher, and its result reaches `state` through the view model callback.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { refreshNominees(viewModel) } }

    // Read into a local so the `when` and `is` checks below can smart-cast. A delegated `var`
    // cannot be smart-cast.
    val current = state
    // Empty for Loading and Error, so the counts and flags below treat those states as having no
    // nominees.
    val nominees = (current as? NomineesState.Content)?.nominees.orEmpty()
    // Trims and ignores case, so " verified " and "Verified" both count. This matches the
    // normalisation in verificationTone.
    val verifiedCount = nominees.count { it.verificationStatus.trim().equals("VERIFIED", ignoreCase = true) }

    val screenState = when (current) {
        is NomineesState.Loading -> MelreDorScreenState.Loading
        is NomineesState.Error -> MelreDorScreenState.Error(
            stringResource(R.string.nominees_error_title),
            current.message,
            stringResource(R.string.action_retry),
        )
        is NomineesState.Content -> if (nominees.isEmpty() && !showForm) {
            // Only shown when the list is empty and the form is closed. Once the primary action
            // opens the form, the scaffold switches to Content so the form can render even with
            // zero nominees.
            MelreDorScreenState.Empty(
                // First owner: a calm invitation, not a dead-end.
                stringResource(R.string.nominees_empty_title),
                stringResource(R.string.nominees_empty_body),
                stringResource(R.string.nominees_empty_action),
            )
        } else MelreDorScreenState.Content
    }

    // `loaded` is false during Loading, Error and the empty state. It turns true only once at
    // least one nominee exists.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.nominees_people_eyebrow),
        title = stringResource(R.string.section_nominees),
        subtitle = "The people who inherit access when it matters most.",
        loaded = nominees.isNotEmpty(),
        state = screenState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { refreshNominees(viewModel) } } },
        onPrimaryCta = remember { { editing = null; showForm = true } },
    ) {
        // Nothing below renders unless the list has loaded successfully. Error and Empty are drawn
        // by the scaffold from `screenState`.
        if (current !is NomineesState.Content) return@MelreDorScreenScaffold
        // Pending removal confirmation (set by a row's Delete tap).
        var confirmDelete by remember { mutableStateOf<NomineeResponse?>(null) }

        // Remove-nominee confirmation.
        confirmDelete?.let { target ->
            MelreDorConfirmDialog(
                title = stringResource(R.string.nominees_delete_confirm_title, target.name),
                body = stringResource(R.string.nominees_delete_confirm_body),
                action = stringResource(R.string.action_delete),
                onAction = { confirmNominee(scope, viewModel) { deleteNominee(target) } },
                onDismiss = remember { { confirmDelete = null } },
            )
        }
        // Entry point to the owner's nominee allocations.
        if (nominees.isNotEmpty()) MelreDorBlockColumn {
            NomineeAllocationsBlock(onOpenAllocations, nominees, verifiedCount)
        }
        // Nominee add/edit form.
        MelreDorBlockColumn {
            NomineeFormBlock(
                editing = editing,
                showForm = showForm,
                scope = scope,
                viewModel = viewModel,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.section_nominees))
        MelreDorBlockColumn {
            NomineeListBlock(
                nominees = nominees,
                onOpenNominee = onOpenNominee,
                nomineesRepository = nomineesRepository,
                invitationRepository = invitationRepository,
                editing = editing,
                showForm = showForm,
                confirmDelete = confirmDelete,
            )
        }

        // Row order here is display order. `enabled` and `onClick` come from the same callback, so
        // a disabled row never has a click handler.
        MelreDorSectionTitle("Release rules")
        // The release-rules hub; the specific rule surfaces open from here.
        MelreDorRowsCard(listOf(
            MelreDorRowItem(
                "Disclosure & release rules",
                "How many of your nominees must agree before anything opens, and how long you have to stop them.",
                MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Blue,
                enabled = onOpenDisclosurePolicy != null,
                onClick = onOpenDisclosurePolicy,
            ),
            MelreDorRowItem(
                "Release keys to a nominee",
                "Grants that open your vault to a nominee once your death is verified.",
                MelreDorIcon.KEY,
                tone = MelreDorTone.Gold,
                enabled = onOpenKeyRelease != null,
                onClick = onOpenKeyRelease,
            ),
            MelreDorRowItem("Nominee priority", "Rank who inherits first", MelreDorIcon.USERS, tone = MelreDorTone.Blue, enabled = onOpenNomineePriority != null, onClick = onOpenNomineePriority),
            MelreDorRowItem("Record assignments", "Assign a specific record to a nominee", MelreDorIcon.USER_PLUS, tone = MelreDorTone.Blue, enabled = onOpenRecordAssignments != null, onClick = onOpenRecordAssignments),
        ))

        MelreDorSectionTitle("Planning")
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem("Access plan", "What each nominee can see", MelreDorIcon.EYE, tone = MelreDorTone.Blue, enabled = onOpenAccessPlan != null, onClick = onOpenAccessPlan),
                MelreDorRowItem("Invitations", "Who has been asked, and where they are", MelreDorIcon.MAIL, tone = MelreDorTone.Blue, enabled = onOpenInvitations != null, onClick = onOpenInvitations),
                MelreDorRowItem("Assigning records", "How your estate is shared out", MelreDorIcon.PIE, tone = MelreDorTone.Blue, enabled = onOpenAssignRecords != null, onClick = onOpenAssignRecords),
                MelreDorRowItem("Priority & roles", "Who acts, and when", MelreDorIcon.USERS, tone = MelreDorTone.Blue, enabled = onOpenPriorityRoles != null, onClick = onOpenPriorityRoles),
                MelreDorRowItem("Charitable bequests", "Leaving something to a charity", MelreDorIcon.GIFT, tone = MelreDorTone.Blue, enabled = onOpenCharitableBequests != null, onClick = onOpenCharitableBequests),
            ),
        )
        MelreDorNote(
            text = "They receive and hold your records. Who inherits is decided by your will or by law.",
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
 * Normalises with trim and uppercase before matching. For example, " pending " gives Orange and
 * "active" gives Green. Any status not listed, including an empty string, falls back to Gray.
 * EXPIRED shares the Orange of the pending states rather than the Red of
 * REJECTED/REMOVED/SUSPENDED.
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
