/*
 * Describes one case by server id, optional reference, status and priority. The init block rejects
 * an id of zero or less.
 */
package com.melredor.android.core.verification

data class VerificationCaseSummary(
    val caseId: Long,
    val caseReference: String? = null,
    val status: VerificationCaseStatus,
    val priority: VerificationCasePriority = VerificationCasePriority.Normal,
) {
    init {
        require(caseId > 0L) { "Verification case id must be a positive server Long id." }
        require(caseReference == null || isSafeVerificationCaseReference(caseReference)) {
            "Verification case reference must be a safe, nonblank path segment when present."
        }
    }

    /**
     * Trimming happens only on read. The stored caseReference keeps any whitespace, so equality
     * and hashing use the untrimmed value.
     */
    val normalizedReference: String? get() = caseReference?.trim()
}
