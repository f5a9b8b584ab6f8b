/*
 * Screen state for a loaded disclosure policy, with warning flags derived from the threshold,
 * cooling-off days and nominee count.
 */
package com.melredor.android.feature.disclosurepolicy

data class DisclosurePolicyContent(
    val approvalThreshold: Int,
    val coolingOffDays: Int,
    val totalNominees: Int,
    val suggestedApprovalThreshold: Int,
    val configured: Boolean,
    val working: Boolean = false,
    val message: String? = null,
) : DisclosurePolicyState {
    val singleApproverOpensEstate: Boolean get() = approvalThreshold <= 1
    val noCoolingOff: Boolean get() = coolingOffDays <= 0
    /**
     * With 3 nominees and a threshold of 4 this is true; with 0 nominees it stays false whatever
     * the threshold.
     */
    val unreachableThreshold: Boolean get() = totalNominees > 0 && approvalThreshold > totalNominees
}
