/*
 * Requires a jurisdiction; the three nullable Boolean flags default to null when omitted.
 */
package com.melredor.android.feature.willbuilder

data class WillReviewCreateRequest(
    val jurisdiction: String,
    val ronRequested: Boolean? = null,
    val attorneyReviewConsent: Boolean? = null,
    val ronConsent: Boolean? = null,
)
