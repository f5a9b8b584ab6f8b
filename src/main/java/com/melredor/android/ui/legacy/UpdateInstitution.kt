package com.melredor.android.ui.legacy

import com.melredor.android.feature.legacy.LegacyInstitutionRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository

// Updates an existing institution.
internal fun updateInstitution(
    repository: LegacyObjectRepository,
    id: String,
    request: LegacyInstitutionRequest,
) = repository.updateInstitution(id, request)
