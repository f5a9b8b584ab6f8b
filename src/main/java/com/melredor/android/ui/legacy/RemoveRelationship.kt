package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

// Removes one relationship edge.
internal fun removeRelationship(repository: LegacyObjectRepository, edge: LegacyRelationshipResponse) =
    repository.removeRelationship(edge.id)
