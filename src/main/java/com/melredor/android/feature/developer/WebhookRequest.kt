package com.melredor.android.feature.developer

/**
 * Request DTO for a developer webhook.
 */
data class WebhookRequest(
    val url: String,
    val events: String,
    val description: String? = null,
)
