package com.melredor.android.feature.backup

/** The Backup screen's presentation state. */
sealed interface BackupState {
    /** Initial load or a reload in flight. */
    object Loading : BackupState

    /** The backup list. */
    data class Content(val backups: List<BackupRow>) : BackupState

    /** A failed call, a locked vault or a blocked restore — a non-throwing, human message. */
    data class Error(val message: String) : BackupState
}
