/*
 * Shows an owner the claims and document access requests waiting on them, and sends their verify,
 * approve, reject, release and deny decisions to the two repositories. The screen builds one
 * OwnerDecisionsViewModel over repository lambdas, and the view model pushes each new
 * OwnerDecisionsState back through onStateChange into Compose state, which then drives the
 * scaffold state and the blocks drawn. Every load and decision is launched from a click or effect
 * and runs on Dispatchers.IO. Claim rejection and access denial both open one shared refusal
 * dialog, which stores the target id and typed reason in screen state until the owner sends or
 * dismisses it. The card composables hold no state: they get a working flag to disable buttons and
 * callbacks to report clicks.
 */
package com.melredor.android.ui.ownerdecisions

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
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.OwnerClaimDecisionsRepository
import com.melredor.android.feature.nominees.OwnerDecisionsContent
import com.melredor.android.feature.nominees.OwnerDecisionsState
import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.nominees.OwnerDocumentDecisionsRepository
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.ClaimDoc
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

/**
 * The owner's "Decisions" screen: pending claims to review (verify documents,
 * approve / reject) and pending document access requests (release / deny),
 * followed by already decided access requests when there are any.
 *
 * Everything shares one [MelreDorScreenScaffold] for the standard header,
 * loading, retry and full-screen offline / error states.
 */
@Composable
fun OwnerDecisionsScreen(
    ownerClaimDecisionsRepository: OwnerClaimDecisionsRepository,
    ownerDocumentDecisionsRepository: OwnerDocumentDecisionsRepository,
    onOpenConcerns: (() -> Unit)? = null,
) {
    // Written only by the view model's onStateChange callback; each write recomposes the screen
    // with the new Loading, Error or content state.
    var state by remember { mutableStateOf<OwnerDecisionsState>(OwnerDecisionsState.Loading) }
    // Refusal dialog state, shared by claim reject and access deny. Whichever
    // action opened the dialog stays in `pending`; the dialog itself is generic.
    val pendingState = remember { mutableStateOf<PendingRefusal?>(null) }
    // Holds the target of an open refusal dialog, with isClaim choosing between claim reject and
    // access deny; null means no dialog is shown.
    var pending by pendingState
    val reasonState = remember { mutableStateOf("") }
    // The reason typed in the refusal dialog; opening a claim rejection clears it to "" first,
    // while dismissing the dialog leaves it as it is.
    var reason by reasonState
    // Tied to this composition, so coroutines launched from it are cancelled when the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The fragments below launch on this scope, so their repository calls run off the main thread.
    val ioScope = scope + Dispatchers.IO

    // remember has no keys, so the view model and the repository instances captured in these
    // lambdas stay fixed for as long as the screen is composed. A null reason becomes "" before it
    // reaches reject or decline, and approve never receives a reason.
    val viewModel = remember {
        OwnerDecisionsViewModel(
            loadClaims = { ownerClaimDecisionsRepository.list() },
            decideClaimCall = { claimId, approved, reason ->
                if (approved) ownerClaimDecisionsRepository.approve(claimId)
                else ownerClaimDecisionsRepository.reject(claimId, reason.orEmpty())
            },
            reviewDocumentCall = { claimId, documentId, status ->
                ownerClaimDecisionsRepository.reviewDocument(claimId, documentId, status)
            },
            loadAccessRequests = { ownerDocumentDecisionsRepository.pending() },
            decideAccessCall = { requestId, released, reason ->
                if (released) ownerDocumentDecisionsRepository.approve(requestId)
                else ownerDocumentDecisionsRepository.decline(requestId, reason.orEmpty())
            },
            onStateChange = { state = it },
        )
    }

    // Runs a blocking view model call on the IO dispatcher, launched from the composition scope so
    // it stops with the screen.
    fun runOnIo(block: () -> Unit): Job =
        scope.launch { withContext(Dispatchers.IO) { block() } }

    // The Unit key makes the first load run once when the screen enters composition, not on each
    // recomposition; later loads come from the retry, refresh and error buttons.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // state is a delegated property, so Kotlin cannot smart-cast it; this local copy allows the
    // is-checks and the cast below.
    val current = state
    // This is null for Loading and Error. It is also null for any other state that is not
    // OwnerDecisionsContent, even though the when below maps such a state to Content.
    val content = current as? OwnerDecisionsContent

    MelreDorScreenScaffold(
        title = stringResource(R.string.owner_decisions_title),
        eyebrow = stringResource(R.string.section_owner_decisions),
        subtitle = "Claims and access requests waiting on you.",
        state = when (current) {
            is OwnerDecisionsState.Loading -> MelreDorScreenState.Loading
            is OwnerDecisionsState.Error -> if (current.offline) {
                // Error.offline picks between the offline screen and the generic error screen; the
                // generic one shows the state's own message as its body.
                MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.owner_decisions_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            } else {
                MelreDorScreenState.Error(
                    title = stringResource(R.string.owner_decisions_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            }
            else -> MelreDorScreenState.Content
        },
        onRetry = { runOnIo { viewModel.load() } },
    ) {
        // Stops the content slot when there is nothing to draw, so every block below can read
        // content without null checks.
        if (content == null) return@MelreDorScreenScaffold

        // --- Shell block 1: offline banner, intro and action error, then a manual refresh of both queues ---
        MelreDorBlockColumn {
            // Builds the intro fragment over the current content, view model and IO scope, then
            // calls its invoke with that object as receiver.
            with(OwnerDecisionsIntroContent(content, viewModel, ioScope)) { invoke() }
            // Reloads both queues; it is disabled while content.working is set, so a refresh
            // cannot start while an action is still running.
            MelreDorButton(
                stringResource(R.string.action_retry),
                onClick = { runOnIo { viewModel.load() } },
                variant = MelreDorButtonVariant.Ghost,
                enabled = !content.working,
            )
        }

        // --- Shell block 2: pending claims ---
        MelreDorSectionTitle(title = stringResource(R.string.owner_decisions_claims_heading))
        MelreDorBlockColumn {
            // Only the visible slice of claims is drawn; block 5 reveals more through showMore
            // when hasMore is set.
            content.visibleClaims.forEach { claim ->
                ClaimDecisionCard(
                    claim = claim,
                    working = content.working,
                    onVerifyDocument = { documentId ->
                        runOnIo {
                            // Sends the same literal that ClaimDocumentRow compares against,
                            // ignoring case, when it decides whether to show the verify button.
                            viewModel.reviewDocument(
                                claimId = claim.claimId,
                                documentId = documentId,
                                status = "VERIFIED",
                            )
                        }
                    },
                    onApprove = {
                        runOnIo {
                            // Approval goes straight to the view model with no dialog; reason is
                            // null because the approve path in decideClaimCall ignores it.
                            viewModel.decideClaim(
                                claimId = claim.claimId,
                                approve = true,
                                reason = null,
                            )
                        }
                    },
                    onReject = {
                        reason = ""
                        pending = PendingRefusal(isClaim = true, id = claim.claimId)
                    },
                )
            }
            // The concerns row shows only when the caller supplies a destination for it.
            if (onOpenConcerns != null) {
                RaiseConcernRow(onClick = onOpenConcerns)
            }
        }

        // --- Shell block 3: pending document access ---
        MelreDorSectionTitle(title = stringResource(R.string.owner_decisions_access_heading))
        // Passes the dialog's state holders rather than their current values, so the fragment can
        // set the same pending target and reason that the dialog at the bottom reads.
        MelreDorBlockColumn { AccessRequestsColumnContent(content, viewModel, ioScope, reasonState, pendingState)(this) }

        // --- Shell block 4: decided access (visible only when non-empty) ---
        // Read-only, no buttons. Gated behind `visibleDecidedAccess.isNotEmpty()`
        // so an empty log doesn't leave a stray section title behind.
        if (content.visibleDecidedAccess.isNotEmpty()) {
            MelreDorSectionTitle(title = stringResource(R.string.owner_decisions_decided_heading))
            MelreDorBlockColumn {
                // Decided requests get read-only cards: the tone is Green when deniedReason is
                // null or blank and Gray otherwise, and passing null callbacks hides the buttons.
                content.visibleDecidedAccess.forEach { request ->
                    AccessRequestCard(
                        request = request,
                        tone = if (request.deniedReason.isNullOrBlank()) MelreDorTone.Green else MelreDorTone.Gray,
                        working = false,
                        onRelease = null,
                        onDeny = null,
                    )
                }
            }
        }

        // --- Shell block 5: load more ---
        if (content.hasMore) {
            // Only shown while hasMore is true; each click asks the view model to show more items
            // on the IO dispatcher.
            MelreDorBlockColumn {
                MelreDorButton(
                    stringResource(R.string.owner_decisions_load_more),
                    onClick = { runOnIo { viewModel.showMore() } },
                    modifier = Modifier.fillMaxWidth(),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }

    // Copied into a local val so onSend still has the target id after it sets pending to null, and
    // so the null check smart-casts.
    val dialog = pending
    if (dialog != null) {
        // onSend closes the dialog before the call starts. The reason is trimmed, so "  late  " is
        // sent as "late", and a blank result becomes null, though the send button stays disabled
        // until the reason holds a non-blank character.
        RefusalDialog(
            reason = reason,
            onReasonChange = { reason = it },
            onDismiss = { pending = null },
            onSend = {
                val trimmed = reason.trim()
                pending = null
                runOnIo {
                    // A when over a Boolean with both branches is exhaustive, so no else branch is
                    // needed.
                    when (dialog.isClaim) {
                        // This goes through decideClaimCall with approved set to false, which
                        // calls reject on the claims repository.
                        true -> viewModel.decideClaim(
                            claimId = dialog.id,
                            approve = false,
                            reason = trimmed.takeIf { it.isNotEmpty() },
                        )
                        // This goes through decideAccessCall with released set to false, which
                        // calls decline on the document decisions repository.
                        false -> viewModel.decideAccess(
                            requestId = dialog.id,
                            approve = false,
                            reason = trimmed.takeIf { it.isNotEmpty() },
                        )
                    }
                }
            },
        )
    }
}

/**
 * One pending claim: its uploaded documents (each verifiable on its own), a
 * warning about approving, and approve / reject buttons that are disabled
 * while an action is running.
 */
@Composable
internal fun ClaimDecisionCard(
    claim: ClaimDTO,
    working: Boolean,
    onVerifyDocument: (String) -> Unit,
    onApprove: () -> Unit,
    onReject: () -> Unit,
) {
    // The header shows the claim name and status, then one row per uploaded document, then a fixed
    // warning, then the approve and reject buttons.
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                MelreDorIconTile(icon = MelreDorIcon.GAVEL, tone = MelreDorTone.Orange)
                Spacer(Modifier.width(MelreDorSpace.sm))
                // A null or blank claim name falls back to the untitled-claim string, so the
                // header is never empty.
                Text(
                    text = claim.name?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.owner_decisions_untitled_claim),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f),
                )
                // The raw status string is shown when it is present and non-blank; otherwise the
                // unknown-value label is used.
                MelreDorStatusChip(
                    claim.status?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.value_unknown),
                    tone = MelreDorTone.Orange,
                )
            }
            // Each row receives the card's working flag, so its verify buttons are disabled
            // together with approve and reject.
            claim.uploadedDocuments.forEach { document ->
                ClaimDocumentRow(
                    document = document,
                    working = working,
                    onVerify = { onVerifyDocument(it) },
                )
            }
            // This warning is shown on every pending claim, whatever the state of its documents.
            MelreDorBanner(
                stringResource(R.string.owner_decisions_approve_warning),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
            // Both buttons take weight 1f, so they split the row width equally with a fixed gap
            // between them.
            Row(modifier = Modifier.fillMaxWidth()) {
                MelreDorButton(
                    stringResource(R.string.owner_decisions_approve_action),
                    onClick = onApprove,
                    modifier = Modifier.weight(1f),
                    enabled = !working,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    stringResource(R.string.owner_decisions_reject_action),
                    onClick = onReject,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !working,
                )
            }
        }
    }
}

/**
 * A single uploaded claim document. Documents that are not verified yet and
 * have an id get a "verify" action.
 */
@Composable
private fun ClaimDocumentRow(
    document: ClaimDoc,
    working: Boolean,
    onVerify: (String) -> Unit,
) {
    // The nullable String.equals overload returns false for a null status, so a document with no
    // status counts as unverified.
    val verified = document.verificationStatus.equals("VERIFIED", ignoreCase = true)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // The title uses the original filename first, then the doc type, then a generic
                // label, skipping any value that is null or blank.
                Text(
                    text = document.originalFilename?.takeIf { it.isNotBlank() }
                        ?: document.docType?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.owner_decisions_document),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.ink,
                )
                Spacer(Modifier.height(MelreDorSpace.xxs))
                // This line shows the raw status, such as "REJECTED", while the chip beside it
                // only ever says verified or pending.
                Text(
                    text = document.verificationStatus?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.owner_decisions_document_pending),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.width(MelreDorSpace.m))
            MelreDorStatusChip(
                if (verified) {
                    stringResource(R.string.owner_decisions_document_verified)
                } else {
                    stringResource(R.string.owner_decisions_document_pending)
                },
                tone = if (verified) MelreDorTone.Green else MelreDorTone.Gray,
            )
        }
        val documentId = document.documentId
        // A verify button needs a document id to send; documents that are already verified, or
        // that have no id, never get one.
        if (documentId != null && !verified) {
            MelreDorButton(
                stringResource(R.string.owner_decisions_verify_action),
                variant = MelreDorButtonVariant.Ghost,
                enabled = !working,
                onClick = { onVerify(documentId) },
            )
        }
    }
}

/**
 * One document access request. Release / deny buttons only show when both
 * callbacks are given; decided requests pass null for both.
 */
@Composable
internal fun AccessRequestCard(
    request: DocumentAccessRequestDTO,
    tone: MelreDorTone,
    working: Boolean,
    onRelease: (() -> Unit)?,
    onDeny: (() -> Unit)?,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                MelreDorIconTile(icon = MelreDorIcon.FILE, tone = tone)
                Spacer(Modifier.width(MelreDorSpace.sm))
                // The title shows the document id and falls back to the asset id when the document
                // id is null.
                Text(
                    text = request.documentId ?: request.assetId,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f),
                )
                // A missing or blank request state shows the unknown-value label, in the same tone
                // as the icon.
                MelreDorStatusChip(
                    request.state?.takeIf { it.isNotBlank() }
                        ?: stringResource(R.string.value_unknown),
                    tone = tone,
                )
            }
            // The reason, the refused reason and the key release time each get a line only when
            // they are non-blank, so empty fields leave no gap.
            request.reason?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            request.deniedReason?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = stringResource(R.string.owner_decisions_refused_reason, it),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.error,
                )
            }
            request.keyReleasedAt?.takeIf { it.isNotBlank() }?.let {
                Text(
                    text = stringResource(R.string.owner_decisions_key_released_at, it),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            // Buttons need both callbacks; a card given just one of them shows no buttons at all.
            if (onRelease != null && onDeny != null) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    MelreDorButton(
                        stringResource(R.string.owner_decisions_release_action),
                        onClick = onRelease,
                        modifier = Modifier.weight(1f),
                        enabled = !working,
                    )
                    Spacer(Modifier.width(MelreDorSpace.m))
                    MelreDorButton(
                        stringResource(R.string.owner_decisions_deny_action),
                        onClick = onDeny,
                        modifier = Modifier.weight(1f),
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = !working,
                    )
                }
            }
        }
    }
}

/**
 * Shared refusal dialog for claim rejection and access denial. Sending is
 * only enabled once a non-blank reason has been entered.
 */
@Composable
private fun RefusalDialog(
    reason: String,
    onReasonChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSend: () -> Unit,
) {
    // A back press or a tap outside the dialog calls the same onDismiss as Cancel: the pending
    // target is cleared and the typed reason is kept.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                enabled = reason.isNotBlank(),
                onClick = onSend,
            ) { Text(stringResource(id = R.string.owner_decisions_refuse_action)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(id = R.string.owner_decisions_cancel_action))
            }
        },
        title = { Text(stringResource(R.string.owner_decisions_refuse_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m)) {
                // An explanatory note shown above the reason field.
                Text(stringResource(R.string.owner_decisions_refuse_note))
                // Every keystroke goes back through onReasonChange, because the screen owns the
                // reason state and the field only displays it.
                MelreDorField(
                    label = stringResource(R.string.owner_decisions_reason_label),
                    value = reason,
                    onValueChange = onReasonChange,
                    leadingIcon = MelreDorIcon.CHAT,
                )
            }
        },
    )
}
