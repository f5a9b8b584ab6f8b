package com.melredor.android.ui.legacyhygiene

import com.melredor.android.feature.legacy.LegacyConflict
import com.melredor.android.feature.legacy.LegacyDuplicateGroupResponse

/**
 * Every default describes checks that ran and found nothing, so a failed check must set its
 * unavailable flag.
 */
internal data class LegacyHygieneReport(
    val conflicts: List<LegacyConflict> = emptyList(),
    val conflictsUnavailable: Boolean = false,
    val conflictsTruncated: Boolean = false,
    val duplicates: List<LegacyDuplicateGroupResponse> = emptyList(),
    val duplicatesUnavailable: Boolean = false,
) {
    /**
     * True only when both checks failed; one failing check alone gives false.
     */
    val isFullyUnavailable: Boolean
        get() = conflictsUnavailable && duplicatesUnavailable

    // A green "no conflicts / no duplicates" result requires the SERVER to have actually
    // run the checks. An unavailable check is never shown as green.
    val isVerifiedClean: Boolean
        get() =
            !conflictsUnavailable &&
                !duplicatesUnavailable &&
                conflicts.isEmpty() &&
                duplicates.isEmpty() &&
                !conflictsTruncated
}
