package com.melredor.android.feature.legacy.migration

/** Migration status for one legacy feature store. */
data class LegacyStoreMigrationReport(
    val store: String? = null,
    val totalRows: Long = 0,
    val migratedRows: Long = 0,
    val unmigratedRows: Long = 0,
)
