/*
 * Holds an immutable data-rights view for an owner: session, export selection and format, export
 * and deletion summaries, in-flight actions and error. Construction rejects unrouted in-flight
 * actions. Derived getters trim ids and pick a load state, and normalized() writes the trimmed ids
 * back through copy().
 */
package com.melredor.android.core.privacy

data class DataRightsSnapshot(
    val hasOwnerSession: Boolean,
    val authenticatedOwnerUserId: String? = null,
    val selectedExportId: String? = null,
    val requestedExportFormat: DataExportFormat = DataExportFormat.JSON,
    val currentExport: DataRightsExportSummary? = null,
    val accountDeletion: DataRightsDeletionSummary? = null,
    val inFlightActions: Set<DataRightsAction> = emptySet(),
    val errorCopyKey: DataRightsErrorCopyKey? = null,
    val errorMessage: String? = null,
) {
    init {
        // An empty set passes; any action whose isRouted is false makes construction throw
        // IllegalArgumentException.
        require(inFlightActions.all { it.isRouted }) {
            "Only routed data-rights actions can be in flight."
        }
    }

    /**
     * Whitespace-only ids become null, e.g. " u1 " gives "u1" and "   " gives null.
     */
    val normalizedOwnerUserId: String?
        get() = authenticatedOwnerUserId?.trim()?.takeIf { it.isNotEmpty() }

    /**
     * A blank selection falls back to the current export's normalizedExportId.
     */
    val normalizedSelectedExportId: String?
        get() = selectedExportId?.trim()?.takeIf { it.isNotEmpty() }
            ?: currentExport?.normalizedExportId

    /**
     * Branch order matters: in-flight work with no summaries reads as Loading even when an error
     * key is set, and any summary yields Content despite errors.
     */
    val loadState: DataRightsLoadState
        get() = when {
            inFlightActions.isNotEmpty() && currentExport == null && accountDeletion == null -> {
                DataRightsLoadState.Loading
            }

            errorCopyKey != null && currentExport == null && accountDeletion == null -> {
                DataRightsLoadState.Error
            }

            currentExport == null && accountDeletion == null -> {
                if (hasOwnerSession) DataRightsLoadState.Empty else DataRightsLoadState.Idle
            }

            else -> DataRightsLoadState.Content
        }

    fun normalized(): DataRightsSnapshot {
        return copy(
            authenticatedOwnerUserId = normalizedOwnerUserId,
            selectedExportId = normalizedSelectedExportId,
        )
    }
}
