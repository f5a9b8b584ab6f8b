/*
 * Describes a room comment where only commentId is required; every other field, including the
 * withdrawal details, defaults to null.
 */
package com.melredor.android.feature.portal

data class RoomCommentDTO(
    val commentId: String,
    val documentId: String? = null,
    val recipientId: String? = null,
    val authorId: String? = null,
    val authorRole: String? = null,
    val ciphertext: String? = null,
    val createdAt: String? = null,
    val withdrawnAt: String? = null,
    val withdrawnBy: String? = null
)
