/*
 * Starts a support conversation; message is required, and subject, category and trace id are
 * optional.
 */
package com.melredor.android.feature.support

data class CreateSupportConversationRequest(
    val message: String,
    val subject: String? = null,
    val category: String? = null,
    val traceId: String? = null
)
