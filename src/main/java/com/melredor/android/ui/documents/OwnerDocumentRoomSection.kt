/*
 * Renders the owner's view of one recipient's document room in a card, driven by a view model
 * built from six repository calls bound to this document and recipient. State flows one way: the
 * view model's state-change callback writes into roomState, and each recomposition reads it to
 * choose a loading skeleton, an error banner or the thread view. User actions such as retry,
 * withdraw, reply and decide launch view-model calls on the IO dispatcher in the composition's
 * scope. While a call is running, the thread's working flag disables the controls. The room key is
 * typed as hex and parsed whenever the text changes, and the parsed bytes gate sending and shape
 * how each comment body is rendered.
 */
package com.melredor.android.ui.documents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation

import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.OwnerDocumentRoom
import com.melredor.android.feature.documents.OwnerDocumentRoomViewModel
import com.melredor.android.feature.documents.OwnerRoomCommentResponse
import com.melredor.android.feature.documents.OwnerRoomState
import com.melredor.android.feature.documents.OwnerRoomThread
import com.melredor.android.feature.portal.DocumentRoomComposer
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owner-side document room for one recipient: the encrypted comment thread, the latest sign-off
 * decision, the room-key entry and the reply / decision controls. All work goes through
 * [OwnerDocumentRoomViewModel]; comment bodies are rendered with [DocumentRoomComposer].
 */
@Composable
fun OwnerDocumentRoomSection(
    documentsRepository: DocumentsRepository,
    documentId: String,
    recipientId: String,
    recipientName: String,
) {
    // These values are keyed on document and recipient. Switching to another room therefore starts
    // again from Loading, with an empty draft, no key and the first decision, instead of carrying
    // the old room's values over.
    val roomState = remember(documentId, recipientId) { mutableStateOf<OwnerRoomState>(OwnerRoomState.Loading) }
    val draft = remember(documentId, recipientId) { mutableStateOf("") }
    val keyHex = remember(documentId, recipientId) { mutableStateOf("") }
    // The key is parsed again only when the hex text changes. A null result means there is no
    // usable key: reply and the changes-requested decision are disabled, and every CommentRow
    // receives a null key.
    val parsedKey = remember(keyHex.value) { DocumentRoomComposer.keyFromHex(keyHex.value) }
    // Index into OwnerDocumentRoom.DECISIONS, starting at 0, which is the first entry of that
    // list.
    val decisionIndex = remember(documentId, recipientId) { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // Each lambda captures documentId and recipientId, and these are also the remember keys, so
    // the ids baked into the calls always match the room on screen. A new pair builds a fresh view
    // model. documentsRepository is not a key, so passing a different repository instance alone
    // does not rebuild it.
    val viewModel = remember(documentId, recipientId) {
        OwnerDocumentRoomViewModel(
            { documentsRepository.listRoomComments(documentId, recipientId) },
            { documentsRepository.listRoomReviews(documentId, recipientId) },
            { documentsRepository.roomAudit(documentId, recipientId) },
            { text -> documentsRepository.addRoomComment(documentId, recipientId, text) },
            { commentId -> documentsRepository.withdrawRoomComment(documentId, recipientId, commentId) },
            { decision, note ->
                documentsRepository.recordRoomReview(documentId, recipientId, decision, note)
            },
        )
    }

    // Runs [block] on the IO dispatcher within the composition's coroutine scope.
    fun run(block: () -> Unit): Job = scope.launch { withContext(Dispatchers.IO) { block() } }

    // The view model reports every state change back into `roomState`; the first load runs on IO.
    LaunchedEffect(documentId, recipientId) {
        // The callback is installed before load() runs, so the state changes from that first load
        // land in roomState. It has to be set again for each id pair because the view model is a
        // new instance then.
        viewModel.onStateChange = RoomStateSetter(roomState)
        // A new id pair restarts this effect and cancels the previous coroutine before the new
        // view model's load begins.
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // The state is read once per recomposition, so the header and the when below render the same
    // snapshot. The thread is null for Loading and Error, which also hides the decision chip.
    val state = roomState.value
    val thread = state as? OwnerRoomThread

    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            // Header row: the room title and, once known, the latest sign-off decision.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) gives the title all the leftover width, which keeps the status chip
                // at the row's end.
                Text(
                    text = stringResource(R.string.owner_room_title, recipientName),
                    modifier = Modifier.weight(1f),
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The chip appears only once the thread carries a decision. APPROVED is green, and
                // every other code, including ones decisionLabel doesn't know, is orange.
                val latest = thread?.latestDecision
                if (latest != null) {
                    MelreDorStatusChip(
                        label = latest.decisionLabel(),
                        tone = if (latest == "APPROVED") MelreDorTone.Green else MelreDorTone.Orange,
                    )
                }
            }

            when {
                // A state that is neither Loading, Error nor an OwnerRoomThread matches no branch,
                // so only the header row is drawn.
                state is OwnerRoomState.Loading -> MelreDorSkeletonList(count = 2)
                // Retry reuses the same view model and its installed callback, so whatever load
                // reports reaches roomState just as on the first load. The message body is only
                // used for non-offline errors.
                state is OwnerRoomState.Error -> {
                    // An outage paints a calm Gray "no signal" Banner; a real failure paints Red.
                    MelreDorBanner(
                        title = if (state.offline) stringResource(R.string.state_offline_title)
                        else stringResource(R.string.owner_room_error_title),
                        body = if (state.offline) stringResource(R.string.owner_room_offline_body)
                        else state.message,
                        tone = if (state.offline) MelreDorTone.Gray else MelreDorTone.Red,
                        icon = if (state.offline) MelreDorIcon.WIFI_OFF else MelreDorIcon.ALERT,
                        actionLabel = stringResource(R.string.action_retry),
                        onAction = { run { viewModel.load() } },
                    )
                }
                thread != null -> {
                    // A missing audit only adds a warning. The comments and all the controls below
                    // still render.
                    if (thread.auditUnavailable) {
                        MelreDorNote(
                            body = stringResource(R.string.owner_room_audit_unavailable),
                            tone = MelreDorTone.Orange,
                        )
                    }

                    // The empty note replaces the list entirely, and the key, reply and decision
                    // controls still follow it.
                    if (thread.comments.isEmpty()) {
                        MelreDorNote(
                            body = stringResource(R.string.owner_room_empty),
                            tone = MelreDorTone.Gray,
                        )
                    } else {
                        // Every row gets the same parsed key and working flag. Each withdraw is
                        // launched with that row's own comment id.
                        thread.comments.forEach { comment ->
                            CommentRow(
                                comment = comment,
                                roomKey = parsedKey,
                                working = thread.working,
                                onWithdraw = { run { viewModel.withdraw(comment.commentId) } },
                            )
                        }
                    }

                    // A non-null actionMessage is shown as a red banner with no action button,
                    // placed between the comments and the key field.
                    thread.actionMessage?.let { message ->
                        MelreDorBanner(
                            title = message,
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                        )
                    }

                    // The key text is masked like a password and can't be edited while a call is
                    // running. Each edit goes to keyHex and triggers a new parse.
                    MelreDorField(
                        label = stringResource(R.string.owner_room_key_label),
                        value = keyHex.value,
                        onValueChange = KeyHexSetter(keyHex),
                        helper = stringResource(R.string.owner_room_key_helper),
                        leadingIcon = MelreDorIcon.KEY,
                        enabled = !thread.working,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                    if (parsedKey == null) {
                        // Without a valid room key, comments can't be read or sent on this device.
                        MelreDorNote(
                            body = stringResource(R.string.owner_room_key_missing),
                            tone = MelreDorTone.Orange,
                        )
                    }

                    // Reply composer; disabled while a call is running or without a room key.
                    MelreDorField(
                        label = stringResource(R.string.owner_room_reply_label),
                        value = draft.value,
                        onValueChange = DraftSetter(draft),
                        helper = stringResource(R.string.owner_room_reply_helper),
                        leadingIcon = MelreDorIcon.CHAT,
                        enabled = !thread.working && parsedKey != null,
                    )
                    // The button is already disabled without a key. The local copy keeps the call
                    // typed non-null. The draft is cleared once it could be sealed.
                    MelreDorButton(
                        label = stringResource(R.string.owner_room_reply_action),
                        onClick = {
                            val key = parsedKey
                            if (key != null) CommentSubmitter(key, draft, viewModel, scope)()
                        },
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = !thread.working && draft.value.isNotBlank() && parsedKey != null,
                        loading = thread.working,
                    )

                    // Sign-off decision. "Changes requested" carries the draft as its note, so it
                    // needs a room key; the other decisions don't.
                    MelreDorFilterChipRow(
                        options = OwnerDocumentRoom.DECISIONS.map { it.decisionLabel() },
                        selectedIndex = decisionIndex.intValue,
                        onSelect = DecisionIndexSetter(decisionIndex),
                    )
                    // With a key, SubmitReviewAction gets the live decision index and the draft.
                    // Without a key, the chosen decision is sent with a null note, so the draft is
                    // not sent. The enabled rule blocks only CHANGES_REQUESTED when there is no
                    // key. For example, if DECISIONS is [APPROVED, CHANGES_REQUESTED] and index 1
                    // is selected with no key, the button is disabled. If that code is missing
                    // from DECISIONS, indexOf returns -1 and no selection is blocked.
                    MelreDorButton(
                        label = stringResource(R.string.owner_room_decide_action),
                        onClick = {
                            val key = parsedKey
                            if (key != null) {
                                SubmitReviewAction(key, decisionIndex, draft, viewModel, scope)()
                            } else {
                                // The index is read at click time, so the chip that is selected
                                // when the button is pressed is the one sent.
                                val decision = OwnerDocumentRoom.DECISIONS[decisionIndex.intValue]
                                run { viewModel.review(decision, null) }
                            }
                        },
                        enabled = !thread.working &&
                            (decisionIndex.intValue != OwnerDocumentRoom.DECISIONS.indexOf("CHANGES_REQUESTED") ||
                                parsedKey != null),
                    )
                }
            }
        }
    }
}

/**
 * One comment: author and timestamp, the decrypted (or locked / unreadable / withdrawn) body and,
 * for the owner's own live comments, a withdraw action.
 */
@Composable
private fun CommentRow(
    comment: OwnerRoomCommentResponse,
    roomKey: ByteArray?,
    working: Boolean,
    onWithdraw: () -> Unit,
) {
    // The result is cached per comment id, withdrawal time and key. Entering a new key re-renders
    // every comment, while other recompositions reuse the cached result.
    val body = remember(comment.commentId, comment.withdrawnAt, roomKey) {
        DocumentRoomComposer.render(comment.ciphertext, comment.withdrawnAt, roomKey)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = if (OwnerDocumentRoom.isOwn(comment)) stringResource(R.string.owner_room_author_you)
                else stringResource(R.string.owner_room_author_them),
                modifier = Modifier.weight(1f),
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.labelSmall,
            )
            // The timestamp is shown as the raw string it arrives as. When it is null, only the
            // author label is drawn.
            comment.createdAt?.let {
                Text(
                    text = it,
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Spacer(Modifier.width(MelreDorSpace.xs))
        // Only decrypted text is drawn in ink. Locked, unreadable and withdrawn bodies get
        // localised placeholders in the muted colour.
        Text(
            text = when (body) {
                is DocumentRoomComposer.Body.Text -> body.value
                DocumentRoomComposer.Body.Locked -> stringResource(R.string.owner_room_locked)
                DocumentRoomComposer.Body.Unreadable -> stringResource(R.string.owner_room_unreadable)
                DocumentRoomComposer.Body.Withdrawn -> stringResource(R.string.owner_room_withdrawn)
            },
            color = if (body is DocumentRoomComposer.Body.Text) MelreDorPalette.ink else MelreDorPalette.muted,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Withdraw is offered only on the owner's own comments that are not already withdrawn. It
        // is disabled while any call in the room is running, not just one for this comment.
        if (OwnerDocumentRoom.isOwn(comment) && !OwnerDocumentRoom.isWithdrawn(comment)) {
            MelreDorButton(
                label = stringResource(R.string.owner_room_withdraw_action),
                onClick = onWithdraw,
                variant = MelreDorButtonVariant.Ghost,
                enabled = !working,
            )
        }
    }
}

/** Localised label for a decision code; unknown codes are shown as they are. */
@Composable
private fun String.decisionLabel(): String = when (this) {
    "APPROVED" -> stringResource(R.string.owner_room_decision_approved)
    "CHANGES_REQUESTED" -> stringResource(R.string.owner_room_decision_changes)
    else -> this
}
