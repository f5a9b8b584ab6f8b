/*
 * Renders the claim detail body as a fixed sequence of blocks: confirmed uploads, a roll-up of
 * outstanding documents, the document fields, a banner when a picked file could not be read,
 * feedback from the last action, and the submit button with its gate note. What appears comes from
 * the claim and the content snapshot, plus the read-failure state that the caller owns. The
 * document type state and file picker are only passed on to PortalClaimDocFields. The submit click
 * goes to SubmitClaimAction with the coroutine scope and view model.
 */
package com.melredor.android.ui.portal

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.PortalClaimDetailContent
import com.melredor.android.feature.portal.PortalClaimDetailViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PortalClaimDetailColumn(
    private val claim: ClaimDTO,
    private val content: PortalClaimDetailContent,
    private val docTypeState: MutableState<String>,
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val readFailureState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val viewModel: PortalClaimDetailViewModel,
) {
    /**
     * Blocks are emitted top to bottom in call order, so moving a call moves that block on screen.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
            // Confirmed uploads.
            if (claim.uploadedDocuments.isNotEmpty()) {
                // Shows one row per confirmed upload, built with toPair, in a single column; when
                // there are no uploads the card is left out.
                MelreDorKeyValueCard(
                    rows = claim.uploadedDocuments.map { d -> d.toPair() },
                    columns = 1,
                )
            }

            // Outstanding roll-up.
            if (content.outstandingDocuments.isEmpty()) {
                // The green check appears only when nothing is outstanding; otherwise the orange
                // banner lists the names joined with ", ", for example two missing documents give
                // "ID, Payslip".
                MelreDorBanner(
                    title = stringResource(R.string.portal_claim_all_uploaded),
                    tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK,
                )
            } else {
                MelreDorBanner(
                    title = stringResource(R.string.portal_claim_still_needed),
                    body = content.outstandingDocuments.joinToString(", "),
                    tone = MelreDorTone.Orange, icon = MelreDorIcon.UPLOAD,
                )
            }

            // The upload fields are shown only while the claim is editable, so a locked claim
            // still shows its uploads and roll-up but takes no new files.
            if (content.isEditable) {
                MelreDorBlockCard {
                    PortalClaimDocFields(content, docTypeState, picker)
                }
            }

            // The picked file couldn't be read.
            val readFailure = readFailureState.value
            // The value is read once into a local so the null check and the banner use the same
            // message.
            if (readFailure != null) {
                MelreDorBanner(readFailure, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
            }

            // Action feedback.
            content.actionMessage?.let { msg ->
                MelreDorBanner(
                    title = msg,
                    tone = if (content.actionIsGate) MelreDorTone.Gray else MelreDorTone.Red,
                    icon = if (content.actionIsGate) MelreDorIcon.CLOCK else MelreDorIcon.ALERT,
                )
            }

            // Submit.
            MelreDorButton(
                label = stringResource(R.string.portal_claim_submit_action),
                enabled = content.canSubmit && !content.working,
                loading = content.working,
                onClick = SubmitClaimAction(scope, viewModel),
            )
            // The note explaining the disabled button appears only for an editable claim; a claim
            // that is not editable gets a disabled button with no note. While working, the button
            // is disabled and shows loading whatever canSubmit is.
            if (!content.canSubmit && content.isEditable) {
                MelreDorNote(
                    body = stringResource(R.string.portal_claim_submit_gate_note),
                    tone = MelreDorTone.Gray,
                )
            }
        }
}
