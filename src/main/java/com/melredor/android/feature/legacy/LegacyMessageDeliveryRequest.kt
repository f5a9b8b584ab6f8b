/*
 * Names the recipient and conditionType for a delivery; scheduledFor and encryptedMilestoneLabel
 * stay null unless set.
 */
package com.melredor.android.feature.legacy

data class LegacyMessageDeliveryRequest(
    val recipientKind: String,
    val recipientRef: String,
    val conditionType: String,
    val scheduledFor: String? = null,
    val encryptedMilestoneLabel: String? = null,
)
