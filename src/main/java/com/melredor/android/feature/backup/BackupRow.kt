package com.melredor.android.feature.backup

/** A backup row plus the UI-only "stale" flag (older than [BackupViewModel.FRESHNESS_DAYS]). */
data class BackupRow(
    val id: String,
    val label: String,
    val status: String?,
    val createdAt: String?,
    val sizeBytes: Long,
    val stale: Boolean,
)
