/*
 * Mirrors LegacyMessageDeliveryRequest's fields and adds id, objectId, recipientLabel,
 * relationship, status and attempt and delivery timestamps.
 */
package com.melredor.android.feature.legacy

/**
 * attemptCount defaults to 0 and every other optional field defaults to null.
 */
data class LegacyMessageDeliveryResponse(
    val id: String,
    val objectId: String,
    val recipientKind: String,
    val recipientRef: String,
    val recipientLabel: String? = null,
    val relationship: String? = null,
    val conditionType: String,
    val scheduledFor: String? = null,
    val encryptedMilestoneLabel: String? = null,
    val status: String? = null,
    val attemptCount: Int = 0,
    val nextAttemptAt: String? = null,
    val deliveredAt: String? = null,
    val acknowledgedAt: String? = null,
)
