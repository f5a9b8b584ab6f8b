package com.melredor.android.feature.developer

/**
 * Status of a developer webhook.
 */
enum class WebhookStatus {
    /**
     * Only two states exist; any other status has no constant here.
     */
    ACTIVE,
    PAUSED,
}
