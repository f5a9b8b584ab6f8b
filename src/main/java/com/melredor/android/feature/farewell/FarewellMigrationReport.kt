package com.melredor.android.feature.farewell

/** Server-side migration status for legacy farewell plaintext rows. */
data class FarewellMigrationReport(
    val userId: String? = null,
    val totalLegacyRows: Long = 0,
    val unmigratedPlaintextRows: Long = 0,
    val migratedRows: Long = 0,
    val legacyPlaintextWritesEnabled: Boolean = false
)
