/*
 * Renders the death-verification flow for the current owner: a case list with a form to open a
 * case, and a case detail with contacts, documents, disputes, audit trail, evidence upload and
 * contact answers. VerificationScreen holds one VerificationState and a separate banner string,
 * builds a VerificationViewModel from repository function references, and picks list or detail
 * content by the state's type. User actions in either view are lambdas that run the matching
 * ViewModel call on Dispatchers.IO. The ViewModel reports back only through onStateChange, which
 * writes the state and, for messages and errors, the banner. The list and detail composables keep
 * their own form state in remember slots, so that state starts over each time the view switches.
 */
package com.melredor.android.ui.verification

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.verification.ContactAttestation
import com.melredor.android.feature.verification.DisputeReason
import com.melredor.android.feature.verification.DisputeStatuses
import com.melredor.android.feature.verification.StartVerificationBody
import com.melredor.android.feature.verification.SubmitContactResponseBody
import com.melredor.android.feature.verification.VerificationCase
import com.melredor.android.feature.verification.VerificationContact
import com.melredor.android.feature.verification.VerificationDetail
import com.melredor.android.feature.verification.VerificationDispute
import com.melredor.android.feature.verification.VerificationDocument
import com.melredor.android.feature.verification.VerificationDocumentType
import com.melredor.android.feature.verification.VerificationEvidenceUpload
import com.melredor.android.feature.verification.VerificationRepository
import com.melredor.android.feature.verification.VerificationState
import com.melredor.android.feature.verification.VerificationTrigger
import com.melredor.android.feature.verification.VerificationViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry point for the verification flow; onProveAlive receives the id of the case open in detail
 * and does nothing by default.
 */
@Composable
fun VerificationScreen(
    verificationRepository: VerificationRepository,
    onProveAlive: (caseId: Long) -> Unit = {},
) {
    // Captured during composition and passed into the detail content, where the evidence picker
    // result needs a Context after composition has finished.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource can only be called during composition, while
    // raiseDispute runs later inside a coroutine; the resolved label is handed along with every
    // dispute.
    val ownerLabel = stringResource(R.string.dispute_raised_by_owner)
    // Starts at Loading, so the list scaffold shows its loading state until the first load()
    // reports a result.
    var state by remember { mutableStateOf<VerificationState>(VerificationState.Loading) }
    // The banner lives outside the screen state, so it stays visible across
    // list and detail.
    var banner by remember { mutableStateOf<String?>(null) }

    // Keyed on the repository: a new repository instance builds a new ViewModel, and the old one's
    // references are dropped with it.
    val viewModel = remember(verificationRepository) {
        // Network work lives in the ViewModel; this composable only renders its state.
        VerificationViewModel(
            listCases = verificationRepository::listCurrentOwnerCases,
            getContacts = verificationRepository::getContacts,
            getPendingContacts = verificationRepository::getPendingContacts,
            getDocuments = verificationRepository::getDocuments,
            getAudit = verificationRepository::getAuditTrail,
            startVerification = verificationRepository::start,
            submitContactResponseCall = verificationRepository::submitContactResponse,
            uploadEvidence = verificationRepository::uploadEvidence,
            getDisputes = verificationRepository::listDisputes,
            raiseDisputeCall = verificationRepository::raiseDispute,
            onStateChange = { next ->
                state = next
                // Messages and errors replace the banner; other states leave it as it is.
                when (next) {
                    is VerificationState.Message -> banner = next.message
                    is VerificationState.Error -> banner = next.message
                    else -> Unit
                }
            },
        )
    }

    // First load, keyed the same way as the ViewModel so a new repository also gets a fresh load;
    // the effect is cancelled if the screen leaves composition.
    LaunchedEffect(verificationRepository) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Only Detail opens the detail view. Loading, List, Message and Error all go to the list
    // content, which works out its own loading, error or content display; a Message therefore
    // shows the list scaffold with no case rows, since cases are only read from List.
    when (state) {
        is VerificationState.Detail -> {
            // The explicit cast is needed because state is a delegated property, which Kotlin does
            // not smart-cast after the is-check.
            VerificationDetailContent(
                state = state as VerificationState.Detail,
                banner = banner,
                onClearBanner = { banner = null },
                onBack = { scope.launch(Dispatchers.IO) { viewModel.load() } },
                onRefresh = { scope.launch(Dispatchers.IO) { viewModel.refreshSelected() } },
                onProveAlive = onProveAlive,
                onSubmitContactResponse = { body -> scope.launch(Dispatchers.IO) { viewModel.submitContactResponse(body) } },
                onUploadEvidence = { upload -> scope.launch(Dispatchers.IO) { viewModel.uploadEvidence(upload) } },
                onRaiseDispute = { reason, detail ->
                    scope.launch(Dispatchers.IO) {
                        // ownerLabel was captured from composition above and is passed on as plain
                        // text.
                        viewModel.raiseDispute(reason, detail, ownerLabel)
                    }
                },
                context = context,
            )
        }
        else -> {
            VerificationListContent(
                state = state,
                banner = banner,
                onClearBanner = { banner = null },
                onOpenCase = { case -> scope.launch(Dispatchers.IO) { viewModel.select(case) } },
                onStart = { body -> viewModel.start(body) },
                onRetry = { scope.launch(Dispatchers.IO) { viewModel.load() } },
            )
        }
    }
}

@Composable
private fun VerificationListContent(
    state: VerificationState,
    banner: String?,
    onClearBanner: () -> Unit,
    onOpenCase: (VerificationCase) -> Unit,
    onStart: (StartVerificationBody) -> Unit,
    onRetry: () -> Unit,
) {
    // Owned by the list content; leaving the list for detail cancels any start still running in
    // this scope.
    val scope = rememberCoroutineScope()
    // The reference text and the submitting flag live only as long as the list is composed, so the
    // field comes back empty after a visit to a case.
    var reference by remember { mutableStateOf("") }
    var submitting by remember { mutableStateOf(false) }
    // Cases exist only in the List state; every other state yields an empty list and so the empty
    // note.
    val cases = (state as? VerificationState.List)?.cases.orEmpty()

    // Message and List both map to Content. For Error the ViewModel message is kept and a fixed
    // sentence is appended after a space, so the user learns that nothing changed on the server
    // side.
    val screenState = when (state) {
        is VerificationState.Loading -> MelreDorScreenState.Loading
        is VerificationState.Error ->
            MelreDorScreenState.Error(
                title = stringResource(R.string.verification_list_error_title),
                body = state.message + " No case has been opened or changed.",
                retryLabel = stringResource(R.string.action_retry),
            )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_verification),
        eyebrow = stringResource(R.string.verification_eyebrow),
        subtitle = "Death-verification cases, confidence scoring and contact attestations.",
        state = screenState,
        onRetry = onRetry,
    ) {
        MelreDorBlockColumn {
            // The banner sits above the start form, so results of a start or a load are shown in
            // the same place.
            verificationListBanner(banner = banner, onClearBanner = onClearBanner)
        }

        MelreDorSectionTitle(stringResource(R.string.verification_open_title))
        MelreDorBlockColumn {
            // Form state is hoisted into this composable and handed down with setters, keeping
            // startFormBlock free of its own remember slots.
            startFormBlock(
                reference = reference,
                submitting = submitting,
                onReferenceChange = { reference = it },
                scope = scope,
                onStart = onStart,
                onSubmitting = { submitting = it },
            )
        }

        MelreDorSectionTitle(stringResource(R.string.verification_cases_title))
        MelreDorBlockColumn {
            // Tapping a row calls select on IO, which moves the state to Detail and switches the
            // view.
            casesBlock(cases = cases, onOpenCase = onOpenCase)
        }
    }
}

/**
 * Case detail: header, then for a ready case its pending and contacted
 * contacts, documents, disputes and audit trail, followed by the evidence
 * upload and the contact answer flow.
 */
@Composable
private fun VerificationDetailContent(
    state: VerificationState.Detail,
    banner: String?,
    onClearBanner: () -> Unit,
    onBack: () -> Unit,
    onRefresh: () -> Unit,
    onProveAlive: (Long) -> Unit,
    onSubmitContactResponse: (SubmitContactResponseBody) -> Unit,
    onUploadEvidence: (VerificationEvidenceUpload) -> Unit,
    onRaiseDispute: (DisputeReason, String) -> Unit,
    context: Context,
) {
    // Used by the evidence picker callback and the answer flow; it is cancelled when the detail
    // view leaves composition.
    val scope = rememberCoroutineScope()
    // The contact the user is answering as; null until one is picked.
    val responseContact = remember { mutableStateOf<VerificationContact?>(null) }
    // Only pending contacts with a contactId can be picked as respondents; while the detail is
    // still Loading this list is empty.
    val pendingForCase = (state.detail as? VerificationDetail.Ready)?.pending.orEmpty()
        .filter { it.contactId != null }
    val responseToken = remember { mutableStateOf("") }
    // The enum's declaration order defines the indexes, so attestationIndex 0 means the first
    // ContactAttestation constant.
    val attestationOptions = remember { ContactAttestation.values().toList() }
    val attestationIndex = remember { mutableIntStateOf(0) }
    // One busy flag shared by the evidence upload, the answer flow and the dispute form; while it
    // is true the dispute field and button are disabled.
    val posting = remember { mutableStateOf(false) }

    val documentTypes = remember { VerificationDocumentType.values().toList() }
    val documentTypeIndex = remember { mutableIntStateOf(0) }
    // AI screening consent starts off and must be turned on explicitly before each upload made in
    // this view.
    val aiConsent = remember { mutableStateOf(false) }

    // OpenDocument hands back a null Uri when the user cancels the picker.
    val openEvidence = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        // Read the picked file off the main thread and hand it to the upload callback. The
        // document type and consent are read when the picker result arrives, so changes made
        // while the picker was open take effect.
        scope.launch {
            // The index, consent and busy holders are passed as state objects rather than values,
            // so they are read when the result arrives, not when the picker opened.
            handleEvidencePicked(context, uri, documentTypes, documentTypeIndex, aiConsent, posting, onUploadEvidence)
        }
    }

    // Cases without a reference get a numbered title built from the case id.
    MelreDorScreenScaffold(
        title = state.case.caseReference
            ?: stringResource(R.string.verification_case_number, state.case.id.toString()),
        eyebrow = stringResource(R.string.verification_case_eyebrow),
        backLabel = stringResource(R.string.verification_back),
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            detailHeaderBlock(
                banner = banner,
                state = state,
                onRefresh = onRefresh,
                onProveAlive = onProveAlive,
                onClearBanner = onClearBanner,
            )
        }

        // Only a Ready detail shows the lists; Loading shows a single loading row, and any other
        // detail state shows nothing in this part.
        when (val detail = state.detail) {
            VerificationDetail.Loading -> { MelreDorBlockColumn { MelreDorLoadingRow() } }
            is VerificationDetail.Ready -> {
                MelreDorSectionTitle(stringResource(R.string.verification_pending_title))
                MelreDorBlockColumn {
                    // Pending contacts use Orange, though ContactList shows unanswered contacts in
                    // Orange whatever tone it is given.
                    ContactList(detail.pending, stringResource(R.string.verification_answer_no_pending), MelreDorTone.Orange)
                }

                MelreDorSectionTitle(stringResource(R.string.verification_contacted_title))
                MelreDorBlockColumn {
                    ContactList(detail.contacts, stringResource(R.string.verification_contact_waiting), MelreDorTone.Green)
                }

                MelreDorSectionTitle(stringResource(R.string.verification_documents_title))
                MelreDorBlockColumn {
                    if (detail.documents.isEmpty()) {
                        // With no documents yet, the evidence explanation is shown in place of an
                        // empty card.
                        MelreDorNote(body = stringResource(R.string.verification_evidence_body), tone = MelreDorTone.Gray)
                    } else {
                        MelreDorRowsCard(items = detail.documents.map { documentRow(it) })
                    }
                }

                // Raising a dispute is disabled while an upload or answer is being posted.
                DisputeSection(
                    disputes = detail.disputes,
                    unavailable = detail.disputesUnavailable,
                    enabled = !posting.value,
                    onRaise = onRaiseDispute,
                )

                MelreDorSectionTitle(stringResource(R.string.verification_audit_title))
                MelreDorBlockColumn { VerificationAuditBlock(detail) }
            }
            else -> Unit
        }

        // Evidence upload is shown for every detail state, including while the detail is still
        // loading.
        MelreDorSectionTitle(stringResource(R.string.verification_evidence_title))
        MelreDorBlockColumn {
            EvidenceSection(documentTypes, documentTypeIndex, aiConsent, posting, openEvidence)
        }

        MelreDorSectionTitle(stringResource(R.string.verification_answer_title))
        MelreDorBlockColumn {
            // The answer flow gets the mutable holders themselves, so picking a contact, editing
            // the token or posting updates this composable's state directly.
            verificationDetailBody(
                detail = state,
                respondents = pendingForCase,
                attestations = attestationOptions,
                respondingAs = responseContact,
                token = responseToken,
                attestationIndex = attestationIndex,
                busy = posting,
                scope = scope,
                onSubmitContactResponse = onSubmitContactResponse,
            )
        }
    }
}

/**
 * Opens a case for a reported death by its reference. The reference is trimmed and sent as the
 * reason of a manual report; the call runs off the main thread.
 */
@Composable
private fun ColumnScope.startFormBlock(
    reference: String,
    submitting: Boolean,
    onReferenceChange: (String) -> Unit,
    scope: CoroutineScope,
    onStart: (StartVerificationBody) -> Unit,
    onSubmitting: (Boolean) -> Unit,
) {
    // The field is locked while a start is running, so the text sent cannot change under it.
    MelreDorField(
        label = stringResource(R.string.verification_open_title),
        value = reference,
        onValueChange = onReferenceChange,
        enabled = !submitting,
        leadingIcon = MelreDorIcon.FILE,
    )
    // A blank reference cannot be sent; the button stays disabled while a start is running.
    MelreDorButton(
        label = stringResource(R.string.portal_start_verification),
        enabled = !submitting && reference.isNotBlank(),
        loading = submitting,
        onClick = {
            onSubmitting(true)
            scope.launch {
                // withContext suspends until onStart returns, so the flag below is cleared only
                // after the start call has finished.
                withContext(Dispatchers.IO) {
                    onStart(
                        StartVerificationBody(
                            trigger = VerificationTrigger.MANUAL_REPORT.name,
                            reason = reference.trim(),
                        ),
                    )
                }
                // Runs back on the scope's dispatcher after the IO block, re-enabling the field
                // and button.
                onSubmitting(false)
            }
        },
    )
}

/** The owner's cases, newest as the server sends them; a tap opens the case. */
@Composable
private fun ColumnScope.casesBlock(
    cases: List<VerificationCase>,
    onOpenCase: (VerificationCase) -> Unit,
) {
    // The early return skips the rows card, so an empty list shows only the note.
    if (cases.isEmpty()) {
        MelreDorNote(body = stringResource(R.string.verification_answer_no_pending), tone = MelreDorTone.Gray)
        return
    }
    MelreDorRowsCard(
        items = cases.map { case ->
            MelreDorRowItem(
                title = case.caseReference
                    ?: stringResource(R.string.verification_case_number, case.id.toString()),
                subtitle = caseOpenedLine(case),
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = caseTone(case.status),
                chip = case.status,
                chipTone = caseTone(case.status),
                onClick = { onOpenCase(case) },
            )
        },
    )
}

/** The case's status, the message banner, and the refresh and prove-alive actions. */
@Composable
private fun ColumnScope.detailHeaderBlock(
    banner: String?,
    state: VerificationState.Detail,
    onRefresh: () -> Unit,
    onProveAlive: (Long) -> Unit,
    onClearBanner: () -> Unit,
) {
    // The same banner as in the list, so a message raised in detail stays visible here.
    verificationListBanner(banner = banner, onClearBanner = onClearBanner)
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = state.case.caseReference
                    ?: stringResource(R.string.verification_case_number, state.case.id.toString()),
                subtitle = caseOpenedLine(state.case),
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = caseTone(state.case.status),
                chip = state.case.status,
                chipTone = caseTone(state.case.status),
                showChevron = false,
            ),
        ),
    )
    // Reloads only the selected case through refreshSelected, leaving the view in detail.
    MelreDorButton(
        label = stringResource(R.string.action_try_again),
        onClick = onRefresh,
        variant = MelreDorButtonVariant.Secondary,
    )
    // Passes the id of the case shown, not a selection from anywhere else.
    MelreDorButton(
        label = stringResource(R.string.section_alive_signals),
        onClick = { onProveAlive(state.case.id) },
        variant = MelreDorButtonVariant.Ghost,
    )
}

/** Disputes: the case's disputes and a form to raise one, confirmed in a dialog. */
@Composable
private fun DisputeSection(
    disputes: List<VerificationDispute>,
    unavailable: Boolean,
    enabled: Boolean,
    onRaise: (DisputeReason, String) -> Unit,
) {
    // Declaration order of DisputeReason defines the chip order and what reasonIndex points to.
    val reasons = remember { DisputeReason.values().toList() }
    var reasonIndex by remember { mutableIntStateOf(0) }
    var detail by remember { mutableStateOf("") }
    // These slots belong to the section, which is only composed for a Ready detail, so they start
    // over if the detail reloads into Loading.
    var confirming by remember { mutableStateOf(false) }

    MelreDorSectionTitle(stringResource(R.string.dispute_section_title))
    MelreDorBlockColumn {
        MelreDorNote(
            body = stringResource(R.string.dispute_intro_body),
            title = stringResource(R.string.dispute_intro_title),
            tone = MelreDorTone.Orange,
        )
        // When disputes are unavailable the banner takes precedence and no dispute rows are shown,
        // even if the list is non-empty.
        if (unavailable) {
            MelreDorBanner(
                tone = MelreDorTone.Orange,
                title = stringResource(R.string.dispute_unavailable_title),
                body = stringResource(R.string.dispute_unavailable_body),
                icon = MelreDorIcon.ALERT,
            )
        } else if (disputes.isNotEmpty()) {
            MelreDorRowsCard(
                items = disputes.map { d ->
                    // Review notes when present, else the time it was raised.
                    val open = DisputeStatuses.isPending(d.status)
                    // A null or blank reason falls back to the untitled string; a missing status
                    // shows the chip text "OPEN".
                    MelreDorRowItem(
                        title = d.reason?.takeIf { it.isNotBlank() }
                            ?: stringResource(R.string.dispute_untitled),
                        subtitle = d.reviewNotes?.takeIf { it.isNotBlank() } ?: d.raisedAt,
                        icon = MelreDorIcon.GAVEL,
                        tone = if (open) MelreDorTone.Orange else MelreDorTone.Green,
                        chip = d.status ?: "OPEN",
                        chipTone = if (open) MelreDorTone.Orange else MelreDorTone.Green,
                    )
                },
            )
        }

        MelreDorFilterChipRow(
            options = reasons.map { it.label() },
            selectedIndex = reasonIndex,
            onSelect = { index -> reasonIndex = index },
        )
        MelreDorField(
            label = stringResource(R.string.dispute_detail_label),
            value = detail,
            onValueChange = { detail = it },
            leadingIcon = MelreDorIcon.CHAT,
            helper = stringResource(R.string.dispute_detail_helper),
            enabled = enabled,
        )
        // The button only opens the confirmation dialog; nothing is sent until the user confirms
        // there.
        MelreDorButton(
            label = stringResource(R.string.dispute_raise_action),
            onClick = { confirming = true },
            variant = MelreDorButtonVariant.Danger,
            enabled = enabled,
        )
    }

    // The dialog reads reasonIndex and detail when confirm is tapped, so it sends what is on
    // screen at that moment.
    if (confirming) {
        // Tapping outside or pressing back closes the dialog without raising anything, the same as
        // Cancel.
        AlertDialog(
            onDismissRequest = { confirming = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        onRaise(reasons[reasonIndex], detail)
                        confirming = false
                    },
                ) {
                    Text(stringResource(R.string.dispute_confirm_action))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirming = false }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.dispute_confirm_title)) },
            text = { Text(stringResource(R.string.dispute_confirm_body)) },
        )
    }
}

/**
 * An exhaustive when over the enum with no else branch, so adding a DisputeReason constant fails
 * to compile until it gets a label.
 */
@Composable
private fun DisputeReason.label(): String = when (this) {
    DisputeReason.I_AM_ALIVE -> stringResource(R.string.dispute_reason_alive)
    DisputeReason.WRONG_PERSON -> stringResource(R.string.dispute_reason_wrong_person)
    DisputeReason.EVIDENCE_INSUFFICIENT -> stringResource(R.string.dispute_reason_evidence)
    DisputeReason.REPORTER_NOT_ENTITLED -> stringResource(R.string.dispute_reason_not_entitled)
    DisputeReason.OTHER -> stringResource(R.string.dispute_reason_other)
}

/** The contact's name, else a fallback numbered by the contact id. */
@Composable
private fun VerificationContact.displayName(): String =
    contactName ?: stringResource(R.string.verification_contact_fallback, contactId ?: 0L)

/**
 * Lists candidate respondents; the selected index is found with indexOf, so it is -1 when nothing
 * is picked or the picked contact is no longer among the candidates.
 */
@Composable
internal fun RespondentPicker(
    candidates: List<VerificationContact>,
    selected: VerificationContact?,
    onSelect: (VerificationContact) -> Unit,
) {
    if (candidates.isEmpty()) {
        MelreDorNote(
            body = stringResource(R.string.verification_answer_no_pending),
            tone = MelreDorTone.Gray,
        )
        return
    }
    // onSelect maps the chosen index back to the contact at that position in the same candidates
    // list.
    MelreDorChoiceCard(
        entries = candidates.map { MelreDorChoiceEntry(title = it.displayName(), subtitle = it.contactEmail) },
        selectedIndex = selected?.let { candidates.indexOf(it) } ?: -1,
        onSelect = { index -> onSelect(candidates[index]) },
        title = stringResource(R.string.verification_answer_pick),
    )
    MelreDorNote(
        body = stringResource(R.string.verification_answer_pick_helper),
        tone = MelreDorTone.Gray,
    )
}

/**
 * Answered contacts take the given tone; unanswered ones are always shown Orange with the waiting
 * text.
 */
@Composable
private fun ContactList(
    contacts: List<VerificationContact>,
    emptyLabel: String,
    tone: MelreDorTone,
) {
    if (contacts.isEmpty()) {
        MelreDorNote(body = emptyLabel)
    } else {
        MelreDorRowsCard(
            items = contacts.map { contact ->
                MelreDorRowItem(
                    title = contact.displayName(),
                    subtitle = contact.response?.let {
                        // The response value is formatted into the answered string; a null
                        // response falls through to the waiting text.
                        stringResource(R.string.verification_contact_answered, it)
                    } ?: stringResource(R.string.verification_contact_waiting),
                    icon = MelreDorIcon.USER,
                    tone = if (contact.response == null) MelreDorTone.Orange else tone,
                )
            },
        )
    }
}

/** Evidence document row: name, then type, size and notes, with the verification status. */
@Composable
private fun documentRow(document: VerificationDocument): MelreDorRowItem {
    // The subtitle joins whichever parts are present with " · ": a docType "PASSPORT" with notes
    // "Checked" and no size gives "PASSPORT · Checked", and with all three null it is an empty
    // string.
    return MelreDorRowItem(
        title = document.originalFilename ?: documentFallback(document.id),
        subtitle = listOfNotNull(
            document.docType,
            document.fileSize?.let { "${it / 1024} KB" },
            document.verificationNotes,
        ).joinToString(" · "),
        icon = MelreDorIcon.FILE,
        tone = MelreDorTone.Blue,
        chip = document.status,
        chipTone = MelreDorTone.Blue,
    )
}

@Composable
private fun documentFallback(id: Long?): String =
    stringResource(R.string.verification_document_fallback, id ?: 0L)

/** Trigger type and opening time joined into one line; null when neither is known. */
@Composable
private fun caseOpenedLine(case: VerificationCase): String? {
    // Underscores become spaces, the text is lowered and the first letter raised: "MANUAL_REPORT"
    // becomes "Manual report"; blank values count as missing.
    val trigger = case.triggerType?.takeIf { it.isNotBlank() }
        ?.replace('_', ' ')?.lowercase()?.replaceFirstChar { it.uppercase() }
    val opened = case.createdAt?.takeIf { it.isNotBlank() }
    // Joins the parts present; with neither trigger nor time the joined text is blank and null is
    // returned, so the row has no subtitle.
    return listOfNotNull(
        trigger,
        opened?.let { stringResource(R.string.verification_case_opened_at, it) },
    ).joinToString(" · ").ifBlank { null }
}

/** Status badge tone: verified/confirmed/closed green, fraud/rejected/disputed red, no status gray, else orange. */
private fun caseTone(status: String?): MelreDorTone = when (status?.uppercase()) {
    "VERIFIED", "CONFIRMED", "CLOSED" -> MelreDorTone.Green
    "FRAUD", "REJECTED", "DISPUTED" -> MelreDorTone.Red
    // Statuses are upper-cased before matching, so "closed" is Green; any other status, such as
    // "PENDING", falls to Orange.
    null -> MelreDorTone.Gray
    else -> MelreDorTone.Orange
}

/**
 * Reads a picked document into an upload payload. Returns null when nothing
 * can be read or the read fails. The MIME type comes from the resolver and the
 * name from the file's display name, each with a fallback.
 */
internal fun readVerificationEvidence(
    context: Context,
    uri: Uri,
    docType: String,
    aiScreeningConsent: Boolean,
): VerificationEvidenceUpload? {
    // runCatching turns any exception from the resolver, such as a missing file or a denied
    // permission, into a null result.
    return runCatching {
        // The whole file is read into memory; a null stream exits the function with null through
        // the inline lambda's return.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: return null
        // A null cursor, an empty cursor or a blank name all fall back to the name "evidence".
        val filename = context.contentResolver.query(
            uri,
            arrayOf(OpenableColumns.DISPLAY_NAME),
            null,
            null,
            null,
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
            } else {
                null
            }
        }?.takeIf { it.isNotBlank() } ?: "evidence"
        // When the resolver does not know the type, the upload is labelled
        // application/octet-stream.
        val contentType = context.contentResolver.getType(uri) ?: "application/octet-stream"
        VerificationEvidenceUpload(
            bytes = bytes,
            fileName = filename,
            mimeType = contentType,
            docType = docType,
            aiScreeningConsent = aiScreeningConsent,
        )
    }.getOrNull()
}

/**
 * Builds an English label from the constant name: a constant written as FOO_BAR shows as "Foo
 * bar"; unlike dispute reasons, it does not come from string resources.
 */
internal fun attestationLabel(attestation: ContactAttestation): String =
    attestation.name.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }

/**
 * Same name-to-label rule as attestations, applied to document types.
 */
internal fun documentTypeLabel(type: VerificationDocumentType): String =
    type.name.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
