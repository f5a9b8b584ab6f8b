/*
 * Marks one document of a claim as verified. Invoking it calls reviewDocument with the claim's id,
 * the given document id and the fixed status string VERIFIED, so no other status can be sent from
 * here.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.portal.ClaimDTO

internal class ReviewDocumentAction(
    private val viewModel: OwnerDecisionsViewModel,
    private val claim: ClaimDTO,
    private val documentId: String,
) : () -> Unit {
    override fun invoke() {
        viewModel.reviewDocument(
            claimId = claim.claimId,
            documentId = documentId,
            status = "VERIFIED",
        )
    }
}
