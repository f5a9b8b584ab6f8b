/*
 * Runs the e-signature flow for one invitation token. The screen fetches a document preview on a
 * background thread and keeps it as state. It renders a loading, error or content state from that
 * preview, and in content offers sign or decline. Both actions go through one guarded helper,
 * which turns the repository's ApiResult into a local SignOutcome. That outcome then replaces the
 * form with a Signed or Declined banner, or shows a failure above it. All state is keyed on the
 * token, so a new token starts from a clean screen.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.esign.ESignRepository
import com.melredor.android.feature.esign.SignaturePreviewDTO
import com.melredor.android.feature.esign.SignerStatus
import com.melredor.android.feature.esign.SigningOrder
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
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
 * E-signature screen for a signer who arrives with an invitation token. It loads a preview of
 * the document via [ESignRepository.preview], then lets the signer sign it or decline with a reason.
 */
@Composable
public fun ESignSignScreen(
    repository: ESignRepository,
    token: String,
) {
    // Tied to this composition, so sign or decline calls still running when the screen leaves
    // composition are cancelled.
    val scope = rememberCoroutineScope()

    // Null means either a blank token or a preview that has not arrived yet; the scaffold state
    // below checks the token first to tell these apart.
    var preview by remember(token) { mutableStateOf<ApiResult<SignaturePreviewDTO>?>(null) }
    var outcome by remember(token) { mutableStateOf<SignOutcome?>(null) }
    // True while the decline reason field is shown; it also disables the sign button so only one
    // action is in progress.
    var declining by remember(token) { mutableStateOf(false) }
    var reason by remember(token) { mutableStateOf("") }
    // Set by act before launching and cleared after the outcome is stored; it gates every button
    // and field.
    var busy by remember(token) { mutableStateOf(false) }

    // Keyed on the token, so a new token cancels any running fetch and starts a new one; the
    // repository call runs on the IO dispatcher.
    LaunchedEffect(token) {
        preview =
            if (token.isBlank()) {
                null
            } else {
                withContext(Dispatchers.IO) { repository.preview(token) }
            }
    }

    // Non-null only for a successful preview; the rest of the screen reads the document through
    // this value.
    val ok = (preview as? ApiResult.Success)?.value
    val documentHash = ok?.documentHash.orEmpty()
    // Accepts exactly 64 hex characters. A missing or blank hash becomes empty text and fails
    // here, so signing stays disabled.
    val hashIsDigest = SHA256_HEX.matches(documentHash)

    /** Runs a repository call off the main thread and converts the [ApiResult] into [SignOutcome]; ignored while busy. */
    fun act(
        call: () -> ApiResult<*>,
        success: SignOutcome,
    ) {
        // Returns at once on a second tap while a call is in flight, and busy is set before
        // launch, so rapid double taps send one request.
        if (busy) return
        busy = true
        scope.launch {
            // Only the repository call leaves the main thread; outcome and busy are written back
            // on the scope's own context, where Compose state is updated.
            val result = withContext(Dispatchers.IO) { call() }
            outcome =
                when (result) {
                    is ApiResult.Success -> success
                    is ApiResult.Failure -> SignOutcome.Failed(result.message)
                }
            busy = false
        }
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.esign_sign_eyebrow),
        title = stringResource(R.string.esign_sign_title),
        state =
            when {
                // Checked before the preview, because a blank token also leaves preview null,
                // which would otherwise show as endless loading.
                token.isBlank() ->
                    MelreDorScreenState.Error(
                        stringResource(R.string.esign_sign_no_token_title),
                        stringResource(R.string.esign_sign_no_token_body),
                        null,
                    )
                preview == null -> MelreDorScreenState.Loading
                preview is ApiResult.Failure ->
                    MelreDorScreenState.Error(
                        stringResource(R.string.esign_sign_invalid_title),
                        (preview as ApiResult.Failure).message,
                        null,
                    )
                else -> MelreDorScreenState.Content
            },
    ) {
        // Content renders only when the preview succeeded, so every branch below can use the
        // loaded document.
        ok?.let { doc ->
            (outcome as? SignOutcome.Signed)?.let {
                MelreDorBlockColumn { MelreDorBanner(title = "Signed", body = "Your signature has been recorded.") }
                // Ends the content lambda early, so after a successful signature only this banner
                // remains and the form is gone.
                return@MelreDorScreenScaffold
            }
            (outcome as? SignOutcome.Declined)?.let {
                MelreDorBlockColumn {
                    MelreDorBanner(title = "Declined", body = "You have declined to sign. The signer who invited you has been notified.")
                }
                return@MelreDorScreenScaffold
            }
            (outcome as? SignOutcome.Failed)?.let {
                // Unlike Signed and Declined, a failure does not return, so the form stays below
                // the red banner and the signer can try again.
                MelreDorBlockColumn {
                    MelreDorBanner(
                        title = stringResource(R.string.esign_sign_failed_title),
                        body = it.message,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }

            MelreDorBlockColumn {
                MelreDorNote(
                    title =
                        doc.displayName
                            ?.let { stringResource(R.string.esign_sign_greeting_named, it) }
                            ?: stringResource(R.string.esign_sign_greeting),
                    body = stringResource(R.string.esign_sign_explainer),
                    tone = MelreDorTone.Blue,
                )
            }

            MelreDorSectionTitle(stringResource(R.string.esign_sign_document_title))
            MelreDorBlockColumn {
                MelreDorRowsCard(
                    items =
                        buildList {
                            // A blank or missing title gives no row; the hash and position rows
                            // are always added.
                            doc.title?.takeIf { it.isNotBlank() }?.let {
                                add(MelreDorRowItem(title = stringResource(R.string.esign_sign_document_name), subtitle = it, showChevron = false))
                            }
                            add(
                                MelreDorRowItem(
                                    title = stringResource(R.string.esign_sign_document_hash),
                                    subtitle = documentHash.ifBlank { stringResource(R.string.esign_sign_hash_absent) },
                                    showChevron = false,
                                ),
                            )
                            add(
                                MelreDorRowItem(
                                    title = stringResource(R.string.esign_sign_your_position),
                                    trailingValue = doc.signingPosition.toString(),
                                    showChevron = false,
                                ),
                            )
                            // The status row shows the enum constant name as is, for example
                            // PENDING.
                            doc.signerStatus?.let {
                                add(MelreDorRowItem(title = stringResource(R.string.esign_sign_your_status), trailingValue = it.name, showChevron = false))
                            }
                        },
                )
                MelreDorNote(
                    body = stringResource(R.string.esign_sign_hash_meaning),
                    tone = MelreDorTone.Gray,
                )
            }

            // A non-null status other than PENDING shows the already-handled banner and no
            // actions. The run branch is reached when this chain yields null, which covers a null
            // or PENDING status.
            doc.signerStatus?.takeIf { it != SignerStatus.PENDING }?.let {
                MelreDorBlockColumn {
                    MelreDorBanner(
                        title = stringResource(R.string.esign_sign_already_title),
                        body = stringResource(R.string.esign_sign_already_body, it.name),
                        tone = MelreDorTone.Gray,
                        icon = MelreDorIcon.CHECK,
                    )
                }
            } ?: run {
                // Not this signer's turn yet.
                if (!doc.awaitingThisSigner) {
                    MelreDorBlockColumn {
                        MelreDorBanner(
                            title = stringResource(R.string.esign_sign_not_your_turn_title),
                            body =
                                stringResource(
                                    if (doc.signingOrder == SigningOrder.SEQUENTIAL) {
                                        // Sequential signing gets its own not-your-turn text; any
                                        // other order uses the general body.
                                        R.string.esign_sign_not_your_turn_sequential
                                    } else {
                                        R.string.esign_sign_not_your_turn_body
                                    },
                                ),
                            tone = MelreDorTone.Orange,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                }

                MelreDorBlockColumn {
                    // Warns why the sign button below is disabled when the preview hash is not a
                    // 64-character hex digest.
                    if (!hashIsDigest) {
                        MelreDorBanner(
                            title = stringResource(R.string.esign_sign_hash_unusable_title),
                            body = stringResource(R.string.esign_sign_hash_unusable_body),
                            tone = MelreDorTone.Red,
                            icon = MelreDorIcon.ALERT,
                        )
                    }
                    MelreDorNote(
                        title = "Why we ask you to sign",
                        body =
                            "A dated signature proves what you agreed to and when, if anyone later disputes it.",
                        tone = MelreDorTone.Blue,
                    )
                    // Stays visible when it is not this signer's turn, but is disabled then, as
                    // well as while busy or declining.
                    MelreDorButton(
                        label = stringResource(R.string.esign_sign_action),
                        onClick = {
                            act({ repository.sign(token, documentHash) }, SignOutcome.Signed)
                        },
                        enabled = hashIsDigest && doc.awaitingThisSigner && !busy && !declining,
                        loading = busy && !declining,
                    )
                    if (!declining) {
                        MelreDorButton(
                            label = stringResource(R.string.esign_decline_action),
                            onClick = { declining = true },
                            variant = MelreDorButtonVariant.Secondary,
                            enabled = !busy,
                        )
                    } else {
                        MelreDorField(
                            label = stringResource(R.string.esign_decline_reason_label),
                            value = reason,
                            onValueChange = { reason = it.take(MAX_REASON) },
                            helper = stringResource(R.string.esign_decline_reason_helper),
                            enabled = !busy,
                        )
                        MelreDorButton(
                            label = stringResource(R.string.esign_decline_confirm),
                            onClick = {
                                act({ repository.decline(token, reason) }, SignOutcome.Declined)
                            },
                            variant = MelreDorButtonVariant.Danger,
                            enabled = !busy,
                            loading = busy,
                        )
                        MelreDorButton(
                            label = stringResource(R.string.action_cancel),
                            onClick = { declining = false },
                            variant = MelreDorButtonVariant.Ghost,
                            enabled = !busy,
                        )
                    }
                }
            }
        }
    }
}

/** Maximum length of a decline reason. */
private const val MAX_REASON = 500

// 64 hex chars — the canonical representation of a 32-byte SHA-256 fingerprint.
private val SHA256_HEX = Regex("^[0-9a-fA-F]{64}$")

/** What the signer's last sign or decline attempt came to. */
private sealed interface SignOutcome {
    data object Signed : SignOutcome

    data object Declined : SignOutcome

    // Holds the message taken from ApiResult.Failure and shows it as the body of the failure
    // banner.
    data class Failed(val message: String) : SignOutcome
}
