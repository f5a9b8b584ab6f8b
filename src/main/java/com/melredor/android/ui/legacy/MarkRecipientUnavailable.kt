/*
 * Marks a delivery's recipient unavailable by its raw id through the repository.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository

internal suspend fun markRecipientUnavailable(
    repository: LegacyObjectRepository,
    id: String
) = repository.markRecipientUnavailable(id)
