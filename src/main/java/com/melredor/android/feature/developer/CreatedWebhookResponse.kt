package com.melredor.android.feature.developer

/** Returned by webhook creation and secret rotation, carrying the signing secret. */
data class CreatedWebhookResponse(
    val subscription: WebhookResponse,
    val signingSecret: String
)
