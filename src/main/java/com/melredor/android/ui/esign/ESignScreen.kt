package com.melredor.android.ui.esign

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.melredor.android.feature.esign.CreateSignatureRequest
import com.melredor.android.feature.esign.ESignFormError
import com.melredor.android.feature.esign.ESignRepository
import com.melredor.android.feature.esign.ESignState
import com.melredor.android.feature.esign.ESignViewModel
import com.melredor.android.feature.esign.SignatureRequestDTO
import com.melredor.android.feature.esign.SignatureRequestStatus
import com.melredor.android.feature.esign.SignerDTO
import com.melredor.android.feature.esign.SignerStatus
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ESignScreen — MelreDor e-signature screen, driven by [ESignViewModel]. Loading,
 * creating and cancelling go through the ViewModel; this composable only owns
 * ephemeral UI state (whether the form is open and which request a cancel dialog
 * is for).
 *
 * It surfaces the four states — loading, empty, error (with an offline variant and a
 * trace id), and content. Completed requests render a green tone and declined
 * requests a red tone.
 *
 * Tapping "Open signing request", after entering an invite link or raw signing token,
 * hands the token to [onOpenSigning]. The section is omitted entirely when no
 * callback is supplied.
 */
@Composable
fun ESignScreen(
    repository: ESignRepository,
    onOpenSigning: ((signToken: String) -> Unit)? = null,
) {
    // Starts in Loading so the first frame shows the loading state before the initial refresh
    // completes.
    var uiState by remember { mutableStateOf<ESignState>(ESignState.Loading) }
    val formOpenState = remember { mutableStateOf(false) }
    var formOpen by formOpenState
    /// The signature request a cancel dialog is currently open for (null = closed).
    var cancelTarget by remember { mutableStateOf<SignatureRequestDTO?>(null) }
    val scope = rememberCoroutineScope()

    // The ViewModel owns the load / mutate / error logic; it mirrors each state
    // change into the observable state above.
    val viewModel = remember {
        // Keyless `remember`: the ViewModel keeps the `repository` from the first composition and
        // ignores a different instance passed later.
        ESignViewModel(
            listCall = { repository.list() },
            createCall = { body -> repository.create(body) },
            cancelCall = { id -> repository.cancel(id) },
            onStateChange = { next -> uiState = next },
        )
    }

    // Load on first composition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Cancel confirmation dialog.
    cancelTarget?.let { target ->
        AlertDialog(
            onDismissRequest = { cancelTarget = null },
            confirmButton = {
                TextButton(onClick = {
                    cancelTarget = null
                    scope.launch(Dispatchers.IO) { viewModel.cancel(target.id) }
                }) { Text(stringResource(R.string.esign_cancel_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { cancelTarget = null }) {
                    Text(stringResource(R.string.esign_keep_request))
                }
            },
            title = { Text(stringResource(R.string.esign_cancel_title, target.title ?: stringResource(R.string.esign_untitled))) },
            text = { Text(stringResource(R.string.esign_cancel_body)) },
        )
    }

    val eyebrow = stringResource(R.string.esign_eyebrow)
    val title = stringResource(R.string.esign_title)

    // Kept apart from `screenState` so the scaffold body can draw only for Content and return
    // early for every other state.
    val content = uiState as? ESignState.Content
    val screenState: MelreDorScreenState = when (val current = uiState) {
        ESignState.Loading -> MelreDorScreenState.Loading
        is ESignState.Error -> if (current.offline) {
            MelreDorScreenState.Offline(
                title = stringResource(R.string.esign_offline_title),
                body = stringResource(R.string.esign_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
        } else {
            MelreDorScreenState.Error(
                title = stringResource(R.string.esign_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
                traceId = current.traceId,
            )
        }
        is ESignState.Content ->
            if (current.isEmpty && !formOpen && current.message == null && current.formError == null) {
                // An empty list shows the Empty state only while the form is closed and no refusal
                // waits to be read. The primary action sets `formOpen`, which switches to Content
                // so the form can render in place of the empty message.
                MelreDorScreenState.Empty(
                    title = stringResource(R.string.esign_empty_title),
                    body = stringResource(R.string.esign_empty_body),
                    actionLabel = stringResource(R.string.esign_new),
                )
            } else {
                MelreDorScreenState.Content
            }
    }

    MelreDorScreenScaffold(
        title = title,
        eyebrow = eyebrow,
        state = screenState,
        onRetry = { runAction(scope) { viewModel.load() } },
        onEmptyAction = { formOpen = true },
    ) {
        if (content == null) return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            ESignBlockContent(content = content, showForm = formOpenState)
        }

        if (formOpen) {
            // When `formOpen` goes false after an accepted submit, this leaves composition and drops
            // its remembered fields, so reopening the form starts blank.
            RequestForm(
                enabled = !content.working,
                onSubmit = { body ->
                    scope.launch {
                        withContext(Dispatchers.IO) { viewModel.create(body) }
                        val after = uiState as? ESignState.Content
                        if (after?.formError == null && after?.message == null) {
                            formOpen = false
                        }
                    }
                },
            )
        }

        for (request in content.requests) {
            val requestTitle = request.title ?: stringResource(R.string.esign_untitled)
            MelreDorSectionTitle(requestTitle)
            RequestCard(
                request = request,
                enabled = !content.working,
                onCancel = { cancelTarget = request },
            )
        }

        // Signer flow — only rendered when a navigation callback was supplied.
        onOpenSigning?.let { open ->
            SignerEntrySection(onOpen = open)
        }
    }
}

/**
 * Launches [block] in [scope] and runs it on [Dispatchers.IO].
 */
internal fun runAction(scope: CoroutineScope, block: () -> Unit): Job =
    scope.launch { withContext(Dispatchers.IO) { block() } }

/**
 * Signer entry — a signing request is opened by pasting an invite link or its raw
 * signing token. The `token` (or `accessToken`) query parameter is pulled out of a
 * link; anything else is treated as the token verbatim. The "Open signing request"
 * button hands the resolved [signToken] to [onOpen].
 */
@Composable
private fun SignerEntrySection(onOpen: (String) -> Unit) {
    var link by remember { mutableStateOf("") }
    // Derived from `link` on every recomposition, so the button state and the token handed to
    // `onOpen` always follow the current text.
    val signToken = extractSigningToken(link)

    MelreDorSectionTitle("Have a signing link?")
    MelreDorBlockColumn {
        MelreDorBlockCard {
            signingLinkInput(value = link, onValueChange = { link = it })
        }
        MelreDorButton(
            label = "Open signing request",
            onClick = { onOpen(signToken) },
            enabled = signToken.isNotBlank(),
        )
    }
}

/**
 * Resolves the raw sign token from what the signer typed. A full invite link holds
 * it as a `token` (/`accessToken`) query parameter; any other input passes through
 * trimmed. Pure and side-effect free.
 */
private fun extractSigningToken(input: String): String {
    val trimmed = input.trim()
    // Finds the first `token=` or `accessToken=` parameter that follows `?` or `&`, and captures
    // up to the next `&` or whitespace. For example, "…/sign?id=7&token=abc123&x=1" gives
    // "abc123". The captured value is returned as typed, not URL-decoded.
    val match = Regex("[?&](?:token|accessToken)=([^&\\s]+)").find(trimmed)
    // With no match, the whole trimmed input is taken as the token. Blank input therefore yields a
    // blank token, which keeps the open button disabled.
    return match?.groupValues?.get(1) ?: trimmed
}

/**
 * One signature request as a container card: the title row carries the status badge,
 * then the signer list renders via MelreDorRowsCard, followed by a cancel action
 * (destructive, shown only while the request is still pending).
 */
@Composable
private fun RequestCard(
    request: SignatureRequestDTO,
    enabled: Boolean,
    onCancel: () -> Unit,
) {
    MelreDorBlockColumn {
        MelreDorBlockCard {
            RequestCardHeader(request = request)
        }
        // A request with no signers gets a note instead of an empty rows card.
        if (request.signers.isEmpty()) {
            MelreDorNote(body = stringResource(R.string.esign_no_signers))
        } else {
            MelreDorRowsCard(items = request.signers.map { signerRow(it) })
        }

        // Cancel is offered only for pending requests. Completed, declined, cancelled and unknown
        // statuses show no button.
        if (request.status == SignatureRequestStatus.PENDING) {
            MelreDorButton(
                label = stringResource(R.string.esign_cancel_action),
                onClick = onCancel,
                variant = MelreDorButtonVariant.Danger,
                enabled = enabled,
            )
        }
    }
}

/** Title row of a request card: the request's title with its status badge at the end. */
@Composable
private fun RequestCardHeader(request: SignatureRequestDTO) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MelreDorIconTile(icon = MelreDorIcon.FILE, tone = request.status.tone())
        Spacer(modifier = Modifier.width(MelreDorSpace.s))
        Text(
            text = request.title ?: stringResource(R.string.esign_untitled),
            style = MaterialTheme.typography.titleSmall,
            color = MelreDorPalette.ink,
            modifier = Modifier.weight(1f),
        )
        Spacer(modifier = Modifier.width(MelreDorSpace.s))
        MelreDorStatusChip(label = stringResource(request.status.label()), tone = request.status.tone())
    }
}

/** The field a signer pastes an invite link or raw signing token into. */
@Composable
private fun signingLinkInput(value: String, onValueChange: (String) -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        MelreDorField(
            label = stringResource(R.string.esign_signing_link_label),
            value = value,
            onValueChange = onValueChange,
            helper = stringResource(R.string.esign_signing_link_helper),
        )
    }
}

@Composable
private fun signerRow(signer: SignerDTO): MelreDorRowItem {
    // Name falls back in order: a non-blank display name, then email, then the "unnamed" string. A
    // blank display name counts as missing.
    val name = signer.displayName?.ifBlank { null } ?: signer.email
        ?: stringResource(R.string.esign_signer_unnamed)
    // Email is repeated here only when the display name took the title. Parts join with " · ", and
    // an empty result becomes null so no secondary line is shown. For example, a name with email
    // and `signedAt` gives "email · signedAt".
    val secondary = listOfNotNull(
        signer.email.takeIf { !signer.displayName.isNullOrBlank() },
        signer.signedAt,
        signer.declineReason?.ifBlank { null },
    ).joinToString(" · ").ifBlank { null }
    return MelreDorRowItem(
        title = name,
        subtitle = secondary,
        icon = MelreDorIcon.USER,
        tone = signer.status.tone(),
        chip = stringResource(signer.status.label()),
        chipTone = signer.status.tone(),
        showChevron = false,
    )
}

/** Create-request form (Sequential / Parallel segmented control). */
@Composable
private fun RequestForm(
    enabled: Boolean,
    onSubmit: (CreateSignatureRequest) -> Unit,
) {
    val titleState = remember { mutableStateOf("") }
    val documentIdState = remember { mutableStateOf("") }
    val documentHashState = remember { mutableStateOf("") }
    val signerInputState = remember { mutableStateOf("") }
    // Index into the options list below: 0 is sequential and 1 is parallel. Reordering those
    // options changes what each index means here and in the note.
    val segmentState = remember { mutableStateOf(0) }
    val segment by segmentState

    MelreDorSectionTitle(stringResource(R.string.esign_form_title))
    MelreDorBlockColumn {
        MelreDorBlockCard {
            RequestFormContent(
                enabled = enabled,
                titleState = titleState,
                documentIdState = documentIdState,
                documentHashState = documentHashState,
                signersState = signerInputState,
            )()
        }
        MelreDorSegmentedControl(
            options = listOf(
                stringResource(R.string.esign_order_sequential),
                stringResource(R.string.esign_order_parallel),
            ),
            selectedIndex = segment,
            onSelect = RequestFormOrderIndexChange(segmentState),
        )
        MelreDorNote(
            body = stringResource(
                if (segment == 0) R.string.esign_order_sequential_body else R.string.esign_order_parallel_body
            ),
            tone = MelreDorTone.Gray,
        )
        MelreDorButton(
            label = stringResource(R.string.esign_form_submit),
            onClick = RequestFormSubmit(onSubmit, documentIdState, documentHashState, titleState, segmentState, signerInputState),
            enabled = enabled,
        )
    }
}

/** Localized copy for a client-side form validation error. */
internal fun ESignFormError.message(): Int = when (this) {
    // A `when` with no `else` must list every error, so adding one without mapping it here fails
    // to compile.
    ESignFormError.TitleRequired -> R.string.esign_error_title_required
    ESignFormError.DocumentIdRequired -> R.string.esign_error_document_required
    ESignFormError.DocumentHashMalformed -> R.string.esign_error_hash_malformed
    ESignFormError.SignersRequired -> R.string.esign_error_signers_required
    ESignFormError.SignerEmailMalformed -> R.string.esign_error_signer_email
    ESignFormError.TooManySigners -> R.string.esign_error_too_many_signers
}

private fun SignatureRequestStatus?.label(): Int = when (this) {
    SignatureRequestStatus.PENDING -> R.string.esign_status_pending
    SignatureRequestStatus.COMPLETED -> R.string.esign_status_completed
    SignatureRequestStatus.DECLINED -> R.string.esign_status_declined
    SignatureRequestStatus.CANCELLED -> R.string.esign_status_cancelled
    null -> R.string.esign_status_unknown
}

/**
 * Cancelled and unknown (null) requests both fall through to gray.
 */
private fun SignatureRequestStatus?.tone(): MelreDorTone = when (this) {
    SignatureRequestStatus.PENDING -> MelreDorTone.Orange
    SignatureRequestStatus.COMPLETED -> MelreDorTone.Green
    SignatureRequestStatus.DECLINED -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}

private fun SignerStatus?.label(): Int = when (this) {
    SignerStatus.PENDING -> R.string.esign_signer_pending
    SignerStatus.SIGNED -> R.string.esign_signer_signed
    SignerStatus.DECLINED -> R.string.esign_signer_declined
    null -> R.string.esign_status_unknown
}

/**
 * Only a null status reaches the gray branch.
 */
private fun SignerStatus?.tone(): MelreDorTone = when (this) {
    SignerStatus.PENDING -> MelreDorTone.Orange
    SignerStatus.SIGNED -> MelreDorTone.Green
    SignerStatus.DECLINED -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}
