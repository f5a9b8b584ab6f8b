/*
 * One review item returned by pending, accept and reject, with suggested and confirmed values side
 * by side; id and status have no defaults, so decoding needs them present.
 */
package com.melredor.android.feature.aireview

data class ReviewResponse(
    val id: Long,
    val targetRef: String? = null,
    val status: String,
    val confidence: Double = 0.0,
    val family: String? = null,
    val suggestedDocType: String? = null,
    val suggestedExpiry: String? = null,
    val suggestedTags: List<String> = emptyList(),
    val confirmedDocType: String? = null,
    val confirmedExpiry: String? = null,
    val confirmedTags: List<String> = emptyList(),
)
