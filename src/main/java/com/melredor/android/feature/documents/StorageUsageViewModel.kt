package com.melredor.android.feature.documents

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billing.Entitlements

/**
 * Pure computation backing the capacity header. Usage is summed straight off
 * the document list and the quota comes from the entitlement snapshot.
 */
class StorageUsageViewModel(
    private val fetchDocuments: () -> ApiResult<List<DocumentSummary>>,
    private val fetchEntitlements: () -> ApiResult<Entitlements>,
    private val onStateChange: (StorageUsageState) -> Unit = {},
) {
    // Starts as Loading, so observers see the loading state until load() emits its first result.
    var state: StorageUsageState = StorageUsageState.Loading
        private set

    fun load() {
        // Emitted first on every call, so a reload clears stale content or an earlier error before
        // fetching.
        emit(StorageUsageState.Loading)
        // A failed document fetch ends in Error. Unlike entitlements, there is no partial content
        // without the list.
        when (val result = fetchDocuments()) {
            is ApiResult.Failure -> emit(StorageUsageState.Error(result.message))
            is ApiResult.Success -> {
                // Entitlements are best-effort for the quota; a failed plan fetch
                // degrades to "quota unknown" instead of hiding everything.
                val entitlements = (fetchEntitlements() as? ApiResult.Success)?.value
                emit(
                    StorageUsageState.Content(
                        usedBytes = usedBytes(result.value),
                        quotaBytes = quotaBytes(entitlements),
                        documentCount = result.value.size,
                        largest = largest(result.value),
                        planCode = entitlements?.planCode,
                    ),
                )
            }
        }
    }

    // State is assigned before the callback, so a listener that reads state sees the value it was
    // passed.
    private fun emit(next: StorageUsageState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val BYTES_PER_MEGABYTE = 1024L * 1024L

        /** How many of the largest files the breakdown lists. */
        const val LARGEST_FILE_COUNT = 5

        /**
         * At or above this fraction the bar turns into a "full" warning
         * instead of a plain usage bar.
         */
        const val FULL_THRESHOLD = 0.98f

        /** Sums the per-document sizes. Files without a reported size add nothing. */
        fun usedBytes(documents: List<DocumentSummary>): Long =
            documents.sumOf { it.fileSize ?: 0L }

        /**
         * The account's encrypted-file quota in bytes, or null when it is not
         * enforced. `maxStorageMb <= 0` is treated as "unlimited".
         */
        fun quotaBytes(entitlements: Entitlements?): Long? {
            val maxMb = entitlements?.maxStorageMb ?: return null
            if (maxMb <= 0) return null
            // The product is a Long. 500 MB gives 524,288,000 bytes, and 4096 MB gives
            // 4,294,967,296, which is past Int range.
            return maxMb.toLong() * BYTES_PER_MEGABYTE
        }

        /**
         * Fraction of the quota used, clamped to [0, 1], or null without a quota.
         * Usage beyond the quota clamps to 1.0 — the meter reports "full", never
         * "overfilled".
         */
        fun fraction(usedBytes: Long, quotaBytes: Long?): Float? {
            // A non-positive quota counts as none, which also keeps the division away from zero.
            if (quotaBytes == null || quotaBytes <= 0L) return null
            return (usedBytes.toFloat() / quotaBytes).coerceIn(0f, 1f)
        }

        /** True when the meter should switch to its "full" presentation. */
        fun isFull(usedBytes: Long, quotaBytes: Long?): Boolean {
            // Uses the clamped fraction, so usage over quota lands at 1.0 and counts as full. No
            // quota never counts as full.
            val raw = fraction(usedBytes, quotaBytes) ?: return false
            // For example, 490 MB used of 500 MB gives 0.98, which is full.
            return raw >= FULL_THRESHOLD
        }

        /**
         * Largest files first. Files without a positive size are left out,
         * ties keep the vault's own order.
         */
        fun largest(
            documents: List<DocumentSummary>,
        ): List<DocumentSummary> = documents
            .filter { (it.fileSize ?: 0L) > 0L }
            .sortedByDescending { it.fileSize ?: 0L }
            .take(LARGEST_FILE_COUNT)
    }
}
