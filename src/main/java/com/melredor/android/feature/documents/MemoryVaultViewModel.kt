/*
 * Loads memories through an injected synchronous call and publishes Loading, then Content grouped
 * by year or Error with the failure message. Every transition goes through emit, so the readable
 * state always matches what the listener last received.
 */
package com.melredor.android.feature.documents

import com.melredor.android.core.network.ApiResult

class MemoryVaultViewModel(
    private val listMemories: () -> ApiResult<List<DocumentSummary>>,
    private val onStateChange: (MemoryVaultState) -> Unit = {},
) {
    var state: MemoryVaultState = MemoryVaultState.Loading
        private set

    fun load() {
        // Loading is emitted first so the listener sees it before listMemories returns, including
        // on repeated loads.
        emit(MemoryVaultState.Loading)
        when (val r = listMemories()) {
            is ApiResult.Success -> emit(MemoryVaultState.Content(groupByYear(r.value)))
            is ApiResult.Failure -> emit(MemoryVaultState.Error(r.message))
        }
    }

    private fun emit(next: MemoryVaultState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val UNDATED = "Undated"

        /**
         * Memories grouped by year using the yyyy prefix of their timestamp.
         * Missing/unparseable timestamps land in [UNDATED].
         */
        fun groupByYear(memories: List<DocumentSummary>): List<MemoryGroup> =
            memories
                .groupBy { yearOf(it.createdAt) }
                .map { (year, items) -> MemoryGroup(year, items) }

        fun yearOf(createdAt: String?): String {
            // Example: " 2021-05-03" trims to "2021" and is kept; null gives "" and "21" gives a
            // two-character head, so both fall back to UNDATED.
            val head = createdAt?.trim().orEmpty().take(4)
            return if (head.length == 4 && head.all { it.isDigit() }) head else UNDATED
        }
    }
}
