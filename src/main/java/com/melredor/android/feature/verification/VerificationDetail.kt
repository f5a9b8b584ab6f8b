package com.melredor.android.feature.verification

/** Detail data for the per-verification contacts + documents flow. */
sealed interface VerificationDetail {
    object Loading : VerificationDetail
    /**
     * An empty disputes or audit list may mean none exist or loading failed; the matching
     * Unavailable flag tells these apart.
     */
    data class Ready(
        val contacts: List<VerificationContact>,
        val pending: List<VerificationContact>,
        val documents: List<VerificationDocument>,
        val disputes: List<VerificationDispute> = emptyList(),
        /** True when the dispute trail could not be loaded. */
        val disputesUnavailable: Boolean = false,
        /** Activity trail for this case; empty by default. */
        val audit: List<VerificationAuditEntry> = emptyList(),
        /** True when the activity trail could not be loaded. */
        val auditUnavailable: Boolean = false,
    ) : VerificationDetail
}
