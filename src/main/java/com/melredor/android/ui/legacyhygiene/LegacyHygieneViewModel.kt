package com.melredor.android.ui.legacyhygiene

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyConflictReport
import com.melredor.android.feature.legacy.LegacyDuplicateGroupResponse
import com.melredor.android.feature.legacy.LegacyObjectResponse

/**
 * Plain-Kotlin logic holder for legacy hygiene. Owns two parallel state streams — the
 * fetched [state] and the [mergeProgress] of a surviving-record merge.
 *
 * A merge only forwards the user's (surviving, losing) Legacy-object pair to [mergeObjects].
 * After a successful merge the report is re-fetched.
 */
internal class LegacyHygieneViewModel(
    private val fetchConflicts: () -> ApiResult<LegacyConflictReport>,
    private val fetchDuplicates: () -> ApiResult<List<LegacyDuplicateGroupResponse>>,
    private val mergeObjects: (String, String) -> ApiResult<LegacyObjectResponse>,
    private val onStateChange: (LegacyHygieneState) -> Unit = {},
    private val onMergeChange: (LegacyHygieneMergeProgress) -> Unit = {},
) {
    var state: LegacyHygieneState = LegacyHygieneState.Loading
        private set
    var mergeProgress: LegacyHygieneMergeProgress = LegacyHygieneMergeProgress.Idle
        private set

    fun load() {
        emit(LegacyHygieneState.Loading)
        // Resets merge progress. When load() runs after a successful merge, the Merged value
        // emitted just before is replaced by Idle.
        emitMerge(LegacyHygieneMergeProgress.Idle)
        // Both fetches run one after the other on the caller's thread, and the second runs even if
        // the first fails.
        val conflictResult = fetchConflicts()
        val duplicateResult = fetchDuplicates()
        // Each half degrades on its own. A non-Success result gives an empty list plus its
        // unavailable flag, and truncated falls back to false.
        val report = LegacyHygieneReport(
            conflicts = (conflictResult as? ApiResult.Success)?.value?.conflicts.orEmpty(),
            conflictsUnavailable = conflictResult !is ApiResult.Success,
            conflictsTruncated = (conflictResult as? ApiResult.Success)?.value?.truncated ?: false,
            duplicates = (duplicateResult as? ApiResult.Success)?.value.orEmpty(),
            duplicatesUnavailable = duplicateResult !is ApiResult.Success,
        )
        if (report.isFullyUnavailable) {
            emit(LegacyHygieneState.Error("Couldn't check your estate. Pull to refresh."))
        } else {
            emit(LegacyHygieneState.Content(report))
        }
    }

    /** Merges [losingObjectId] into [survivingId], then re-fetches the report on success. */
    fun merge(survivingId: String, losingObjectId: String) {
        // A self-merge is rejected before any call, so Working is never emitted for it.
        if (survivingId == losingObjectId) {
            emitMerge(LegacyHygieneMergeProgress.Failed("A record cannot be merged into itself."))
            return
        }
        emitMerge(LegacyHygieneMergeProgress.Working)
        when (mergeObjects(survivingId, losingObjectId)) {
            is ApiResult.Success -> {
                emitMerge(LegacyHygieneMergeProgress.Merged)
                // Refresh the report so it reflects the merge.
                load()
            }
            is ApiResult.Failure -> emitMerge(
                LegacyHygieneMergeProgress.Failed("Couldn't merge those records. Please try again."),
            )
        }
    }

    // The field is set before the callback runs, so a callback that reads state sees the new
    // value.
    private fun emit(next: LegacyHygieneState) {
        state = next
        onStateChange(next)
    }

    private fun emitMerge(next: LegacyHygieneMergeProgress) {
        mergeProgress = next
        onMergeChange(next)
    }
}
