/*
 * Click handler that approves one claim: each call builds a DecideClaimAction for the captured
 * claim and passes it, with the captured scope, to launchInScope.
 */
package com.melredor.android.ui.ownerdecisions

import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.feature.portal.ClaimDTO
import kotlinx.coroutines.CoroutineScope

internal class ApproveClaimHandler(
    private val viewModel: OwnerDecisionsViewModel,
    private val claim: ClaimDTO,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        launchInScope(scope, DecideClaimAction(viewModel, claim))
    }
}
