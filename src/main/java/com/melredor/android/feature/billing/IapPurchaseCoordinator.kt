package com.melredor.android.feature.billing

import com.melredor.android.core.network.ApiResult

class IapPurchaseCoordinator(
    private val verifier: PurchaseVerifier,
    private val acknowledger: Acknowledger,
) {
    /**
     * Held in memory only, so a new coordinator verifies every token again; a token is added only
     * after a successful verification.
     */
    private val verifiedTokens = mutableSetOf<String>()

    fun isVerified(purchaseToken: String): Boolean = purchaseToken in verifiedTokens

    /**
     * Routes one purchase. Tokens already verified by this coordinator are skipped and pending purchases are
     * reported as pending. Otherwise the purchase is verified with the server; only on success is the token
     * remembered and the purchase acknowledged (unless it already was). A failed verification never activates.
     */
    fun handlePurchase(purchase: IapPurchase): IapVerificationOutcome {
        // Checked before pending, so an already verified token returns without a server call.
        if (purchase.purchaseToken in verifiedTokens) return IapVerificationOutcome.AlreadyVerified
        if (purchase.pending) return IapVerificationOutcome.Pending(purchase.productId)
        return when (val result = verifier.verify(
            IapVerifyRequest(purchase.productId, purchase.purchaseToken, purchase.subscription),
        )) {
            is ApiResult.Success -> {
                // The token is remembered before acknowledging, so a failed acknowledge still
                // counts as verified and later calls return AlreadyVerified without retrying it.
                verifiedTokens += purchase.purchaseToken
                val acknowledged = purchase.isAcknowledged || acknowledger.acknowledge(purchase.purchaseToken)
                IapVerificationOutcome.Verified(result.value, acknowledged)
            }

            is ApiResult.Failure -> IapVerificationOutcome.Failed(result.message)
        }
    }

    fun restorePurchases(owned: List<IapPurchase>): List<IapVerificationOutcome> =
        owned.map(::handlePurchase)

    fun accountRestore(): ApiResult<BillingSubscription> = verifier.restore()

    /**
     * Restore orchestration. Given the purchases the store currently owns ([owned]) it produces a
     * [RestoreOutcome]; a failed call is never reported as a successful restore.
     *  - Store not connected ([playConnected]=false) → [RestoreOutcome.StoreUnavailable].
     *  - No local purchase to verify → ask the account ([accountRestore]): an entitled subscription →
     *    [RestoreOutcome.Restored]; a 404 → [RestoreOutcome.NothingToRestore]; any other failure →
     *    [RestoreOutcome.Failed].
     *  - Local purchases exist → verify each; anything entitled or pending → [RestoreOutcome.Restored];
     *    otherwise any failure → [RestoreOutcome.Failed]; else [RestoreOutcome.NothingToRestore].
     */
    fun restore(playConnected: Boolean, owned: List<IapPurchase>): RestoreOutcome {
        if (!playConnected) return RestoreOutcome.StoreUnavailable
        if (owned.isEmpty()) {
            return when (val r = accountRestore()) {
                is ApiResult.Success ->
                    if (r.value.entitled) {
                        // The account path has no per-purchase counts, so it reports one verified
                        // purchase.
                        RestoreOutcome.Restored(IapPurchaseSummary(verified = 1, subscription = r.value))
                    } else {
                        RestoreOutcome.NothingToRestore
                    }
                is ApiResult.Failure -> when (r.statusCode) {
                    404 -> RestoreOutcome.NothingToRestore // no purchase under this account
                    else -> RestoreOutcome.Failed(r.message) // any other failure is reported, never as restored
                }
            }
        }
        // Tokens verified by an earlier call come back as AlreadyVerified and count toward
        // alreadyOwned.
        val summary = restorePurchases(owned).summarize()
        return when {
            // Order matters: any entitlement outweighs failures, so one good purchase among failed
            // ones still restores.
            summary.entitled > 0 -> RestoreOutcome.Restored(summary)
            summary.pending > 0 -> RestoreOutcome.Restored(summary) // pending purchases count as restored
            summary.failed > 0 ->
                RestoreOutcome.Failed(summary.firstFailureMessage ?: RESTORE_FAILED_FALLBACK)
            else -> RestoreOutcome.NothingToRestore
        }
    }

    private companion object {
        const val RESTORE_FAILED_FALLBACK = "MelreDor could not confirm your purchases"
    }
}
