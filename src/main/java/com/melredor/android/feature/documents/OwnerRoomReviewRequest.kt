/*
 * Holds a review decision string and an optional note that defaults to null.
 */
package com.melredor.android.feature.documents

data class OwnerRoomReviewRequest(
    val decision: String,
    val note: String? = null,
)
