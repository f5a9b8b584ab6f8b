/*
 * Request body holding a claim decision and an optional reason.
 */
package com.melredor.android.feature.nominees

data class ClaimDecisionRequest(
    val decision: String,
    val reason: String? = null,
)
