/*
 * Describes one contact's response in a case, rejecting non-positive ids when built.
 */
package com.melredor.android.core.verification

data class VerificationContactResponseSummary(
    val caseId: Long,
    val contactId: Long,
    val response: VerificationContactResponse? = null,
) {
    /**
     * require throws IllegalArgumentException, so contactId 0 fails construction, and copy() with
     * it fails too.
     */
    init {
        require(caseId > 0) { "Verification contact case id must be a positive server Long id." }
        require(contactId > 0) { "Verification contact id must be a positive server Long id." }
    }
}
