/*
 * Acknowledges a delivery through the repository in one call.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyDeliveryAcknowledgementRequest
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository

/**
 * The id and recipient reference both come from the given delivery, so the caller passes nothing
 * else.
 */
internal suspend fun acknowledgeDelivery(
    repository: LegacyObjectRepository,
    delivery: LegacyMessageDeliveryResponse
) = repository.acknowledgeDelivery(delivery.id, LegacyDeliveryAcknowledgementRequest(delivery.recipientRef))
