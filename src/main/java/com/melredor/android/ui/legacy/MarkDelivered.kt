/*
 * Marks a delivery as delivered by its raw id through the repository.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository

internal suspend fun markDelivered(
    repository: LegacyObjectRepository,
    id: String
) = repository.markDelivered(id)
