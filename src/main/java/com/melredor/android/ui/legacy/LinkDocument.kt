/*
 * Links a document to an object through the repository.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyDocumentLinkRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse

/**
 * Only the row's id is read, and the link request is passed on as given.
 */
internal suspend fun linkDocument(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    request: LegacyDocumentLinkRequest
) = repository.linkDocument(row.id, request)
