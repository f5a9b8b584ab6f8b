package com.melredor.android.feature.documents

/** Request body for posting a comment; only the ciphertext is sent. */
data class OwnerRoomCommentRequest(
    val ciphertext: String,
)
