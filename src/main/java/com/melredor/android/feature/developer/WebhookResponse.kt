package com.melredor.android.feature.developer

/**
 * Response DTO for a developer webhook.
 */
data class WebhookResponse(
    val id: Long,
    val url: String,
    val events: String,
    val status: WebhookStatus,
    val description: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
