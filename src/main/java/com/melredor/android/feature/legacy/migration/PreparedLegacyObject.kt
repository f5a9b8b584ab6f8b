package com.melredor.android.feature.legacy.migration

import com.melredor.android.feature.legacy.LegacyObjectRequest

/**
 * One legacy row prepared as a legacy object request. [rowId] is the id
 * of the legacy row it was built from.
 */
data class PreparedLegacyObject(
    val rowId: Long,
    val request: LegacyObjectRequest,
)
