/*
 * Renders the document room: either a list of room documents or one open document's comment and
 * review thread, driven by a DocumentRoomViewModel that reports every new state through one
 * callback into Compose state. DocumentRoomScreen builds that view model from repository calls and
 * runs ReloadDocumentRoomEffect when the screen first appears and again on retry. It maps
 * DocumentRoomState onto the scaffold's screen state and picks between the list and Thread by
 * whether a document is open. Thread and CommentCard only hand user actions back as callbacks, and
 * the screen runs withdrawals and reviews in coroutines on Dispatchers.IO. One draft text is
 * shared by posting and by review notes, and posting is offered only once the content reports a
 * key entered.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import com.melredor.android.R
import com.melredor.android.feature.portal.DocumentRoomComposer
import com.melredor.android.feature.portal.DocumentRoomRepository
import com.melredor.android.feature.portal.DocumentRoomState
import com.melredor.android.feature.portal.DocumentRoomViewModel
import com.melredor.android.feature.portal.RenderedComment
import com.melredor.android.feature.portal.RoomDocumentDTO
import com.melredor.android.feature.portal.RoomReviewDecision
import com.melredor.android.feature.portal.RoomReviewDTO
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DocumentRoomScreen(documentRoomRepository: DocumentRoomRepository) {
    // The only assignment to this state in the shown code is the view model's onStateChange
    // callback, so the screen redraws whenever the view model publishes a new DocumentRoomState.
    var state by remember { mutableStateOf<DocumentRoomState>(DocumentRoomState.Loading) }
    // Kept as a MutableState object rather than a delegated var so DocumentRoomBlockContent can
    // both read and write it; remember keeps the text across recompositions.
    val keyHex = remember { mutableStateOf("") }
    // Shared by DraftChangeHandler, PostDraftAction and the review callback, which reads
    // draft.value when clicked, so whatever is typed becomes the note of a review too.
    val draft = remember { mutableStateOf("") }
    // Because remember has no key, the view model and every lambda in it keep the repository from
    // the first composition, even if a different repository is passed later.
    val viewModel = remember {
        DocumentRoomViewModel(
            listDocuments = { documentRoomRepository.listDocuments() },
            listComments = { id -> documentRoomRepository.listComments(id) },
            addComment = { id, ciphertext -> documentRoomRepository.addComment(id, ciphertext) },
            withdrawComment = { id, commentId -> documentRoomRepository.withdrawComment(id, commentId) },
            release = { id -> documentRoomRepository.release(id) },
            listReviews = { id -> documentRoomRepository.listReviews(id) },
            addReview = { id, decision, note ->
                documentRoomRepository.addReview(id, decision, note)
            },
            onStateChange = { state = it },
        )
    }
    // Coroutines launched here are cancelled when DocumentRoomScreen leaves composition, which
    // ends any in-flight withdraw, review or retry.
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    // With Unit as key, this effect runs once on entry and is not restarted by recomposition;
    // later reloads come only from onRetry.
    LaunchedEffect(Unit) { ReloadDocumentRoomEffect(viewModel)(this) }

    // Copied into a local val because a delegated var cannot be smart cast; the when branches
    // below and the cast in the content slot depend on this stable copy.
    val current = state
    val screenState = when (current) {
        is DocumentRoomState.Loading -> MelreDorScreenState.Loading
        is DocumentRoomState.Error -> when {
            // Offline is tested before gateClosed, so an error with both flags true, for example
            // offline = true and gateClosed = true, shows the offline screen with a retry action.
            current.offline -> MelreDorScreenState.Offline(
                stringResource(R.string.state_offline_title),
                stringResource(R.string.portal_offline_body),
                stringResource(R.string.action_retry),
            )
            // A closed gate maps to Denied, which is given no retry label, unlike the offline and
            // generic error cases.
            current.gateClosed -> MelreDorScreenState.Denied(
                stringResource(R.string.document_room_gate_title),
                stringResource(R.string.document_room_not_open_yet),
            )
            else -> MelreDorScreenState.Error(
                stringResource(R.string.document_room_error_title),
                current.message,
                stringResource(R.string.action_retry),
            )
        }
        is DocumentRoomState.Content -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.document_room_title),
        eyebrow = "Document room",
        subtitle = stringResource(R.string.document_room_subtitle),
        state = screenState,
        onRetry = { scope.launch { ReloadDocumentRoomEffect(viewModel)(this) } },
    ) {
        // For Loading and Error nothing more is drawn in this slot; screenState alone describes
        // those cases.
        val content = current as? DocumentRoomState.Content ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            // Entry of the room key that unlocks the comment thread.
            DocumentRoomBlockContent(content, keyHex, viewModel, uriHandler)(this)
        }

        // A non-null openDocumentId switches the whole lower area to that document's thread, so
        // the list and the thread are never shown together.
        if (content.openDocumentId == null) {
            if (content.documents.isEmpty()) {
                MelreDorBlockColumn {
                    MelreDorBanner(
                        title = stringResource(R.string.document_room_empty_title),
                        body = stringResource(R.string.document_room_empty_body),
                        tone = MelreDorTone.Gray,
                    )
                }
            } else {
                MelreDorSectionTitle("Documents")
                MelreDorBlockColumn(content = documentRoomColumnContent(content, scope, viewModel))
            }
        } else {
            // Withdrawals and reviews are launched in the screen scope and run on Dispatchers.IO;
            // posting is allowed only when the content says a key was entered.
            Thread(
                comments = content.thread,
                reviews = content.reviews,
                draft = draft.value,
                onDraftChange = DraftChangeHandler(draft),
                canPost = content.keyEntered,
                onPost = PostDraftAction(scope, draft, viewModel),
                onWithdraw = { id -> scope.launch { withContext(Dispatchers.IO) { viewModel.withdraw(id) } } },
                onBack = { viewModel.closeThread() },
                onReview = { decision -> scope.launch { withContext(Dispatchers.IO) { viewModel.postReview(decision, draft.value) } } },
            )
        }
    }
}

@Composable
internal fun DocumentCard(
    document: RoomDocumentDTO,
    onOpenThread: () -> Unit,
    onRelease: () -> Unit,
) {
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            // A missing or blank title means the document is still withheld.
            val titleWithheld = document.title.isNullOrBlank()
            Text(
                text = if (titleWithheld) stringResource(R.string.document_room_withheld_title) else document.title.orEmpty(),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            if (titleWithheld) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = stringResource(R.string.document_room_withheld_body),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The trigger line appears only for withheld documents and only when the condition
                // has visible text.
                document.triggerCondition?.takeIf { it.isNotBlank() }?.let { trigger ->
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = stringResource(R.string.document_room_withheld_trigger, trigger),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // Null and blank fields are dropped before joining; for example category "Legal",
            // accessType null and releaseState "" give just "Legal", and if all three drop out no
            // line or spacer is drawn.
            val meta = listOfNotNull(
                document.category,
                document.accessType,
                document.releaseState,
            ).filter { it.isNotBlank() }
            if (meta.isNotEmpty()) {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = meta.joinToString(" · "),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            Spacer(Modifier.height(MelreDorSpace.m))
            // Both buttons use weight 1f, so they split the row width evenly whatever their
            // labels.
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                verticalAlignment = Alignment.Top,
            ) {
                MelreDorButton(
                    label = stringResource(R.string.document_room_comments),
                    onClick = onOpenThread,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
                MelreDorButton(
                    label = stringResource(R.string.document_room_release),
                    onClick = onRelease,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
        }
    }
}

@Composable
private fun Thread(
    comments: List<RenderedComment>,
    reviews: List<RoomReviewDTO>,
    draft: String,
    onDraftChange: (String) -> Unit,
    canPost: Boolean,
    onPost: () -> Unit,
    onWithdraw: (String) -> Unit,
    onBack: () -> Unit,
    onReview: (String) -> Unit,
) {
    MelreDorSectionTitle(stringResource(R.string.document_room_comments))
    MelreDorBlockColumn {
        MelreDorButton(
            label = stringResource(R.string.document_room_back),
            onClick = onBack,
            variant = MelreDorButtonVariant.Ghost,
        )
        // The empty banner is shown in place of cards; the draft field and send button below still
        // appear.
        if (comments.isEmpty()) {
            MelreDorBanner(
                title = "No comments yet",
                body = "Messages you exchange here are encrypted on this device before they are sent.",
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.CHAT,
            )
        }
        comments.forEach { rendered ->
            CommentCard(rendered = rendered, onWithdraw = onWithdraw)
        }
        MelreDorBlockCard {
            // When posting is not allowed the field is disabled and its placeholder is empty
            // rather than the hint text.
            MelreDorTextField(
                value = draft,
                onValueChange = onDraftChange,
                label = stringResource(R.string.document_room_draft_label),
                placeholder = if (canPost) stringResource(R.string.document_room_draft_placeholder) else "",
                enabled = canPost,
                singleLine = false,
            )
        }
        // The send button is omitted entirely, not just disabled, until a key is entered.
        if (canPost) {
            MelreDorButton(
                label = stringResource(R.string.document_room_send),
                onClick = onPost,
            )
        }
    }

    MelreDorSectionTitle(stringResource(R.string.document_room_reviews))
    MelreDorBlockColumn {
        if (reviews.isEmpty()) {
            MelreDorNote(stringResource(R.string.document_room_reviews_empty))
        }
        reviews.forEach { review ->
            MelreDorBlockCard {
                Column(Modifier.padding(MelreDorSpace.md)) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // A missing decision falls back to the same unknown-author string used for
                        // comment authors.
                        MelreDorStatusChip(
                            label = review.decision ?: stringResource(R.string.document_room_author_unknown),
                            tone = MelreDorTone.Gray,
                        )
                        // Single line with ellipsis so a long role cannot push the chip out of the
                        // row.
                        Text(
                            text = review.reviewerRole.orEmpty(),
                            color = MelreDorPalette.ink,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
        // Only the hint text depends on canPost; the approve and request-changes buttons below are
        // drawn in both cases.
        MelreDorNote(
            body = stringResource(
                if (canPost) R.string.document_room_review_note_hint else R.string.document_room_review_note_locked,
            ),
            tone = MelreDorTone.Gray,
        )
        // The decision is passed as a RoomReviewDecision constant; the screen pairs it with the
        // current draft as the note.
        MelreDorButton(
            label = stringResource(R.string.document_room_review_approve),
            onClick = { onReview(RoomReviewDecision.APPROVED) },
        )
        MelreDorButton(
            label = stringResource(R.string.document_room_review_request_changes),
            onClick = { onReview(RoomReviewDecision.CHANGES_REQUESTED) },
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}

@Composable
private fun CommentCard(rendered: RenderedComment, onWithdraw: (String) -> Unit) {
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                verticalAlignment = Alignment.Top,
            ) {
                // A null author role falls back to the unknown-author string.
                MelreDorStatusChip(
                    label = rendered.comment.authorRole ?: stringResource(R.string.document_room_author_unknown),
                    tone = MelreDorTone.Purple,
                )
                Text(
                    text = rendered.comment.createdAt.orEmpty(),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // Each known body kind gets its own text; any other kind falls to else and draws
            // nothing under the header.
            when (val body = rendered.body) {
                is DocumentRoomComposer.Body.Text -> Text(
                    text = body.value,
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.bodyMedium,
                )
                DocumentRoomComposer.Body.Locked -> Text(
                    text = stringResource(R.string.document_room_encrypted),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodyMedium,
                )
                DocumentRoomComposer.Body.Unreadable -> Text(
                    text = stringResource(R.string.document_room_wrong_key),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodyMedium,
                )
                DocumentRoomComposer.Body.Withdrawn -> Text(
                    text = stringResource(R.string.document_room_withdrawn),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodyMedium,
                )
                else -> Unit
            }
            // The withdraw button depends on withdrawnAt, not on the body kind, so a body shown as
            // Withdrawn still gets the button if withdrawnAt is null.
            if (rendered.comment.withdrawnAt == null) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.document_room_withdraw),
                    onClick = WithdrawCommentAction(onWithdraw, rendered),
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
        }
    }
}
