/*
 * Revokes a delivery by its raw id through the repository and returns the result.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository

internal suspend fun revokeDelivery(
    repository: LegacyObjectRepository,
    id: String
) = repository.revokeDelivery(id)
