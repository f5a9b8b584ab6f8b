/*
 * Records six yes/no conditions for releasing Google Play billing. isReady needs every one of them
 * to be true. missingRequirements turns each false one into a blocker message, picked by its
 * position in BillingEntitlementMetadata.productionReadinessBlockers. Ready is the all-true
 * instance.
 */
package com.melredor.android.core.billing

data class BillingGooglePlayReadiness(
    val usesGooglePlayBillingClient: Boolean = false,
    val serverGoogleIapModeLive: Boolean = false,
    val packageNameMatchesReleasedApplicationId: Boolean = false,
    val serviceAccountConfiguredOutsideAndroidApp: Boolean = false,
    val backendProductMapVerified: Boolean = false,
    val releaseBuildExcludesHostedCheckout: Boolean = false,
) {
    /**
     * Because every flag defaults to false, an instance built with no arguments is never ready.
     */
    val isReady: Boolean
        get() = usesGooglePlayBillingClient &&
            serverGoogleIapModeLive &&
            packageNameMatchesReleasedApplicationId &&
            serviceAccountConfiguredOutsideAndroidApp &&
            backendProductMapVerified &&
            releaseBuildExcludesHostedCheckout

    val missingRequirements: Set<String>
        get() {
            // Blockers are picked by index, so their order must match the checks below. For
            // example, a false serverGoogleIapModeLive adds the first entry. If there are fewer
            // than six entries, a false flag can throw IndexOutOfBoundsException.
            val blockers = BillingEntitlementMetadata.productionReadinessBlockers.toList()
            return buildSet {
                if (!serverGoogleIapModeLive) add(blockers[0])
                if (!packageNameMatchesReleasedApplicationId) add(blockers[1])
                if (!serviceAccountConfiguredOutsideAndroidApp) add(blockers[2])
                if (!backendProductMapVerified) add(blockers[3])
                if (!usesGooglePlayBillingClient) add(blockers[4])
                if (!releaseBuildExcludesHostedCheckout) add(blockers[5])
            }
        }

    companion object {
        val Ready = BillingGooglePlayReadiness(
            usesGooglePlayBillingClient = true,
            serverGoogleIapModeLive = true,
            packageNameMatchesReleasedApplicationId = true,
            serviceAccountConfiguredOutsideAndroidApp = true,
            backendProductMapVerified = true,
            releaseBuildExcludesHostedCheckout = true,
        )
    }
}
