package com.melredor.android.feature.disclosurepolicy

/**
 * Every field has a default, so JSON fields missing from the response read as zero or false.
 */
data class DisclosurePolicyView(
    val approvalThreshold: Int = 0,
    val coolingOffDays: Int = 0,
    val totalNominees: Int = 0,
    val suggestedApprovalThreshold: Int = 0,
    val configured: Boolean = false,
)
