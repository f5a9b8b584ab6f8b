/*
 * Optional body for accept, in which every field may be null.
 */
package com.melredor.android.feature.aireview

data class ReviewDecisionRequest(
    val docType: String? = null,
    val expiryDate: String? = null,
    val tags: List<String>? = null,
    val family: String? = null,
)
