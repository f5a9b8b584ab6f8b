package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

// Updates one relationship edge.
internal fun updateRelationship(
    repository: LegacyObjectRepository,
    edge: LegacyRelationshipResponse,
    request: LegacyRelationshipRequest,
) = repository.updateRelationship(edge.id, request)
