package com.melredor.android.feature.documents

/** One comment as the server holds it. */
data class OwnerRoomCommentResponse(
    val commentId: String,
    val documentId: String? = null,
    val recipientId: String? = null,
    val authorId: String? = null,
    val authorRole: String? = null,
    val ciphertext: String? = null,
    val createdAt: String? = null,
    val withdrawnAt: String? = null,
    val withdrawnBy: String? = null,
)
