/*
 * Composable body for the claims section of the owner decisions screen: an optional concerns
 * entry, then either a green all-clear banner or one ClaimDecisionCard per visible claim. Each
 * card gets three callbacks. Document verification and approval reach the view model through the
 * shared scope. Rejection only writes the shared reasonState and pendingState, and leaves the
 * refusal itself to whatever observes those states. The content snapshot is a constructor value,
 * so each instance renders only the content it was built with.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.OwnerDecisionsContent
import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class OwnerDecisionsClaimsContent(
    private val onOpenConcerns: (() -> Unit)?,
    private val content: OwnerDecisionsContent,
    private val viewModel: OwnerDecisionsViewModel,
    private val scope: CoroutineScope,
    private val reasonState: MutableState<String>,
    private val pendingState: MutableState<PendingRefusal>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The concerns row appears only when a callback is supplied; a null onOpenConcerns hides
        // the whole card, not just the row.
        onOpenConcerns?.let { open ->
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Concerns inbox",
                        subtitle = "Concerns your nominees have raised",
                        icon = MelreDorIcon.CHAT,
                        tone = MelreDorTone.Blue,
                        onClick = open,
                    ),
                ),
            )
        }

        if (content.visibleClaims.isEmpty()) {
            MelreDorBanner(
                title = stringResource(R.string.owner_decisions_no_claims_title),
                body = stringResource(R.string.owner_decisions_no_claims_body),
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.CHECK,
            )
        } else {
            content.visibleClaims.forEach { claim ->
                val documentVerifyHandler = DocumentVerifyHandler(viewModel, claim, scope)
                val approveClaimHandler = ApproveClaimHandler(viewModel, claim, scope)
                // remember is keyed on the claim, so if a different claim object lands at this
                // position, a fresh action is built that points at the new claim id.
                val refusalOpenAction = remember(claim) { RefusalOpenAction(claim, reasonState, pendingState) }
                // The same working flag goes to every card, so one busy state applies to all
                // claims at once rather than to a single claim.
                ClaimDecisionCard(
                    claim = claim,
                    working = content.working,
                    onVerifyDocument = documentVerifyHandler,
                    onReject = refusalOpenAction,
                    onApprove = approveClaimHandler,
                )
            }
        }
    }
}
