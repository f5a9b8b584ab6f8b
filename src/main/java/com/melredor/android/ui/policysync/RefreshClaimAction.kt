/*
 * Binds one claim to the refresh callback, so a no-argument click passes that claim's id.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.feature.policysync.ClaimStatusDTO

internal class RefreshClaimAction(
    private val onRefreshClaim: (String) -> Unit,
    private val claim: ClaimStatusDTO,
) : () -> Unit {
    override fun invoke() {
        onRefreshClaim(claim.claimId)
    }
}
