/*
 * Adds a relationship request to an object through the repository.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipRequest

/**
 * Only the row's id is read, and the request is passed on as given.
 */
internal suspend fun addRelationship(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    request: LegacyRelationshipRequest
) = repository.addRelationship(row.id, request)
