/*
 * Adds a delivery request to an object through the repository.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyMessageDeliveryRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse

/**
 * Only the row's id is read, and the request is passed on as given.
 */
internal suspend fun addDelivery(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    request: LegacyMessageDeliveryRequest
) = repository.addDelivery(row.id, request)
