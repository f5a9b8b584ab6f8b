/*
 * Holds a conflict list, empty by default, and a truncated flag defaulting to false.
 */
package com.melredor.android.feature.legacy

data class LegacyConflictReport(
    val truncated: Boolean = false,
    val conflicts: List<LegacyConflict> = emptyList()
)
