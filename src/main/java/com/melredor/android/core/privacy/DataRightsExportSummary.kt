/*
 * Describes one export job for display and checks it in init: the export id must normalize to
 * non-empty text, and each optional timestamp, if present, must be non-blank. isTerminal and
 * isDownloadReady are computed from status on every read.
 */
package com.melredor.android.core.privacy

/**
 * Presentation-safe reference to an export job. [hasRedactedDownloadUrl] records
 * availability only; the download URL itself is not kept here.
 */
data class DataRightsExportSummary(
    val exportId: String,
    val status: DataExportStatus,
    val requestedAt: String? = null,
    val expiresAt: String? = null,
    val completedAt: String? = null,
    val hasRedactedDownloadUrl: Boolean = false,
) {
    init {
        // normalizedExportId is a getter over exportId, which the constructor sets before init
        // runs, so it can be read here; DataRightsMetadata.normalizedUuid recomputes it on each
        // access.
        require(normalizedExportId.isNotEmpty()) { "Data export id cannot be blank." }
        require(requestedAt == null || requestedAt.trim().isNotEmpty()) {
            "Data export requestedAt cannot be blank when present."
        }
        require(expiresAt == null || expiresAt.trim().isNotEmpty()) {
            "Data export expiresAt cannot be blank when present."
        }
        require(completedAt == null || completedAt.trim().isNotEmpty()) {
            "Data export completedAt cannot be blank when present."
        }
    }

    val normalizedExportId: String
        get() = DataRightsMetadata.normalizedUuid(exportId, "exportId")

    val isTerminal: Boolean
        get() = status in TerminalExportStatuses

    /**
     * Both parts must hold: Ready without the URL flag gives false, and so does the flag with any
     * other status.
     */
    val isDownloadReady: Boolean
        get() = status == DataExportStatus.Ready && hasRedactedDownloadUrl

    companion object {
        private val TerminalExportStatuses = setOf(
            DataExportStatus.Ready,
            DataExportStatus.Expired,
            DataExportStatus.Failed,
        )
    }
}
