/*
 * Carries a required decision string with an optional note that defaults to null.
 */
package com.melredor.android.feature.portal

data class RoomReviewRequest(
    val decision: String,
    val note: String? = null,
)
