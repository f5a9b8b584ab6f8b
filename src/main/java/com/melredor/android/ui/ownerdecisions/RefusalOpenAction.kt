/*
 * Opens the refusal flow for a whole claim by writing shared Compose state. Refusing at the claim
 * level is marked by isClaim set to true; no view model call happens here.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.ClaimDTO

internal class RefusalOpenAction(
    private val claim: ClaimDTO,
    private val reasonState: MutableState<String>,
    private val pendingState: MutableState<PendingRefusal>,
) : () -> Unit {
    override fun invoke() {
        // The reason is cleared before the pending refusal is set, so text typed for an earlier
        // refusal does not carry over to this claim.
        reasonState.value = ""
        pendingState.value = PendingRefusal(isClaim = true, id = claim.claimId)
    }
}
