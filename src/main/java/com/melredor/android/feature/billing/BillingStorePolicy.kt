package com.melredor.android.feature.billing

/**
 * Pure billing store policy. Decides which catalog plans Android will sell as paid Google
 * Play purchase IDs. A plan is purchasable only when BOTH Play and the catalog
 * name the SAME `play_product_id`.
 */
internal object BillingStorePolicy {

    /**
     * Returns the plan's `play_product_id` trimmed, or null when absent/blank.
     * This is the only catalog field eligible for Android purchase truth.
     */
    fun playProductId(plan: Plan?): String? =
        plan?.playProductId?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * Derives native store readiness from the runtime signals. Purchase readiness is not
     * just Play connected: Android must also have at least one sellable catalog plan and
     * the matching Play product.
     *
     * - svoc disabled → Unavailable(SvocDisabled)
     * - Play unknown (null) → Unavailable(NotChecked)
     * - Play not connected → Unavailable(PlayUnavailable)
     * - connected → matching catalog+Play IDs must exist
     */
    fun nativeStoreReadiness(
        playConnected: Boolean?,
        googlePlayBillingEnabled: Boolean = true,
        plans: List<Plan>,
        productIdsPlayWillSell: Set<String>,
    ): NativeStoreReadiness {
        // The disabled flag is checked first, so SvocDisabled wins even when Play's connection
        // state is still unknown.
        if (!googlePlayBillingEnabled) {
            return NativeStoreReadiness.Unavailable(NativeStoreBlocker.SvocDisabled)
        }
        if (playConnected == null) {
            return NativeStoreReadiness.Unavailable(NativeStoreBlocker.NotChecked)
        }
        if (!playConnected) {
            return NativeStoreReadiness.Unavailable(NativeStoreBlocker.PlayUnavailable)
        }
        // Play IDs are trimmed and blanks dropped so they compare equally with catalog IDs trimmed
        // by playProductId; " a " from Play matches "a" from a plan.
        val sellable = productIdsPlayWillSell
            .mapNotNull { it.trim().takeIf { id -> id.isNotEmpty() } }
            .toSet()
        val purchasable = plans
            .mapNotNull(::playProductId)
            .filter(sellable::contains)
            .toSet()
        // A connected Play with no plans, or with no IDs in common, still reports
        // NoPurchasableProduct rather than Ready with an empty set.
        return if (purchasable.isEmpty()) {
            NativeStoreReadiness.Unavailable(NativeStoreBlocker.NoPurchasableProduct)
        } else {
            NativeStoreReadiness.Ready(purchasable)
        }
    }

    /**
     * Returns the exact Google Play product ID to hand to the billing SDK for [plan],
     * or null when native checkout must stay disabled. Never mutates the input plan.
     */
    fun purchasableProductId(plan: Plan, readiness: NativeStoreReadiness): String? {
        val ready = readiness as? NativeStoreReadiness.Ready ?: return null
        val id = playProductId(plan) ?: return null
        // Ready alone is not enough: a plan whose ID is outside the ready set gets null.
        return id.takeIf { it in ready.purchasableProductIds }
    }
}
