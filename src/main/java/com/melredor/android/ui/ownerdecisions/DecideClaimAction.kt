/*
 * Approval step for one claim: invoking it asks the view model to decide the captured claim's id
 * with approve set to true. It has no refusal path of its own.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.portal.ClaimDTO

internal class DecideClaimAction(
    private val viewModel: OwnerDecisionsViewModel,
    private val claim: ClaimDTO,
) : () -> Unit {
    override fun invoke() {
        viewModel.decideClaim(claim.claimId, approve = true)
    }
}
