package com.melredor.android.feature.vault

/**
 * Counts of an account's vault rows by migration state:
 * - [totalRows] -- all rows considered.
 * - [migratedRows] -- rows already migrated.
 * - [unmigratedRows] -- rows not yet migrated.
 */
data class VaultItemMigrationReport(
    val totalRows: Long = 0,
    val migratedRows: Long = 0,
    val unmigratedRows: Long = 0,
)
