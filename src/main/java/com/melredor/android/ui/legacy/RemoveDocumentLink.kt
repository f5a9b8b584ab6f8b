/*
 * Removes a document link by its link id through the repository.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository

internal suspend fun removeDocumentLink(
    repository: LegacyObjectRepository,
    linkId: String
) = repository.removeDocumentLink(linkId)
