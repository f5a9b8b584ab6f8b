/*
 * Carries one required recipient reference string, with no default value.
 */
package com.melredor.android.feature.legacy

data class LegacyDeliveryAcknowledgementRequest(
    val recipientRef: String
)
