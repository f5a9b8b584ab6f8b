/*
 * Holds one immutable state of the verification screen: the owner session, the chosen surface, the
 * load state, lists of cases, contacts, documents, audit events and disputes, the selection in
 * each list, and the actions in flight. The init block checks ids and actions on every
 * construction, copies included. Derived properties dedupe and sort the lists and resolve
 * selections on each read without changing state. normalized() returns a new snapshot that stores
 * those ordered lists, canonical UUID strings and a trimmed query, and drops selections that no
 * longer match.
 */
package com.melredor.android.core.verification

import java.util.UUID

/**
 * Every field but hasOwnerSession has a default, so the smallest snapshot is idle, on the Cases
 * surface, with empty lists and nothing selected.
 */
data class VerificationSnapshot(
    val hasOwnerSession: Boolean,
    val ownerUserId: String? = null,
    val surface: VerificationSurface = VerificationSurface.Cases,
    val loadState: VerificationLoadState = VerificationLoadState.Idle,
    val cases: List<VerificationCaseSummary> = emptyList(),
    val selectedCaseId: Long? = null,
    val caseReferenceQuery: String? = null,
    val contacts: List<VerificationContactResponseSummary> = emptyList(),
    val pendingContacts: List<VerificationContactResponseSummary> = emptyList(),
    val selectedContactId: Long? = null,
    val documents: List<VerificationDocumentSummary> = emptyList(),
    val selectedDocumentId: Long? = null,
    val auditEvents: List<VerificationAuditSummary> = emptyList(),
    val disputes: List<VerificationDisputeSummary> = emptyList(),
    val selectedDisputeId: String? = null,
    val contactResponseTokenAvailable: Boolean = false,
    val inFlightActions: Set<VerificationAction> = emptySet(),
    val errorCopyKey: VerificationErrorCopyKey? = null,
    val errorMessage: String? = null,
) {
    init {
        require(ownerUserId == null || isUuid(ownerUserId)) {
            "Owner user id must be a UUID when present."
        }
        require(selectedCaseId == null || selectedCaseId > 0L) {
            "Selected verification case id must be positive when present."
        }
        // A blank query skips the safety check because safeCaseReferenceQuery turns it into null
        // anyway.
        require(caseReferenceQuery == null || caseReferenceQuery.isBlank() || isSafeVerificationCaseReference(caseReferenceQuery)) {
            "Verification case reference query must be safe when present."
        }
        require(selectedContactId == null || selectedContactId > 0L) {
            "Selected verification contact id must be positive when present."
        }
        require(selectedDocumentId == null || selectedDocumentId > 0L) {
            "Selected verification document id must be positive when present."
        }
        require(selectedDisputeId == null || isUuid(selectedDisputeId)) {
            "Selected verification dispute id must be a UUID when present."
        }
        // Every action in the set must report isRouted, and an empty set passes.
        require(inFlightActions.all { it.isRouted }) {
            "Only routed verification actions can be in flight."
        }
    }

    /**
     * distinctBy keeps the first entry for each caseId and the result is then sorted ascending.
     * For example, ids [3, 1, 3] give [1, 3], holding the first 3. The list is rebuilt on every
     * read.
     */
    val orderedCases: List<VerificationCaseSummary>
        get() = cases.distinctBy(VerificationCaseSummary::caseId).sortedBy(VerificationCaseSummary::caseId)

    val orderedContacts: List<VerificationContactResponseSummary>
        get() = contacts.distinctBy(VerificationContactResponseSummary::contactId)
            .sortedBy(VerificationContactResponseSummary::contactId)

    val orderedPendingContacts: List<VerificationContactResponseSummary>
        get() = pendingContacts.distinctBy(VerificationContactResponseSummary::contactId)
            .sortedBy(VerificationContactResponseSummary::contactId)

    val orderedDocuments: List<VerificationDocumentSummary>
        get() = documents.distinctBy(VerificationDocumentSummary::documentId)
            .sortedBy(VerificationDocumentSummary::documentId)

    /**
     * Unlike the other lists, audit events are only deduped by eventKey and keep their input
     * order.
     */
    val orderedAuditEvents: List<VerificationAuditSummary>
        get() = auditEvents.distinctBy(VerificationAuditSummary::eventKey)

    val orderedDisputes: List<VerificationDisputeSummary>
        get() = disputes.distinctBy(VerificationDisputeSummary::normalizedDisputeId)
            .sortedBy(VerificationDisputeSummary::normalizedDisputeId)

    val selectedCase: VerificationCaseSummary?
        get() = orderedCases.firstOrNull { it.caseId == selectedCaseId }

    /**
     * Contacts come before pending contacts, so when one id is in both lists, the entry from
     * contacts is returned.
     */
    val selectedContact: VerificationContactResponseSummary?
        get() = (orderedContacts + orderedPendingContacts).firstOrNull { it.contactId == selectedContactId }

    val selectedDocument: VerificationDocumentSummary?
        get() = orderedDocuments.firstOrNull { it.documentId == selectedDocumentId }

    val selectedDispute: VerificationDisputeSummary?
        get() = orderedDisputes.firstOrNull { it.normalizedDisputeId == selectedDisputeId?.normalizedUuid() }

    /**
     * A value of "  AB " becomes "AB", and an all-space value becomes null.
     */
    val safeCaseReferenceQuery: String?
        get() = caseReferenceQuery?.trim()?.takeIf { it.isNotBlank() }

    /**
     * The trimmed owner id and dispute id are parsed with UUID.fromString and written back through
     * toString in lowercase canonical form. A value that does not parse throws
     * IllegalArgumentException, and copy runs the init checks again on the result.
     */
    fun normalized(): VerificationSnapshot {
        // Each ordered list is computed once here, so the selection checks below test the same
        // lists that are stored. For example, with cases [1, 3], a selectedCaseId of 5 becomes
        // null. With no cases, 5 is kept.
        val cases = orderedCases
        val contacts = orderedContacts
        val pendingContacts = orderedPendingContacts
        val documents = orderedDocuments
        val disputes = orderedDisputes
        // Selections are kept only if the matching list is empty or still contains the selected entry.
        return copy(
            ownerUserId = ownerUserId?.trim()?.let(UUID::fromString)?.toString(),
            cases = cases,
            selectedCaseId = selectedCaseId
                ?.takeIf { id -> cases.isEmpty() || cases.any { it.caseId == id } },
            caseReferenceQuery = safeCaseReferenceQuery,
            contacts = contacts,
            pendingContacts = pendingContacts,
            selectedContactId = selectedContactId
                ?.takeIf { id -> (contacts + pendingContacts).isEmpty() || (contacts + pendingContacts).any { it.contactId == id } },
            documents = documents,
            selectedDocumentId = selectedDocumentId
                ?.takeIf { id -> documents.isEmpty() || documents.any { it.documentId == id } },
            auditEvents = orderedAuditEvents,
            disputes = disputes,
            selectedDisputeId = selectedDisputeId
                ?.trim()
                ?.let(UUID::fromString)
                ?.toString()
                ?.takeIf { id -> disputes.isEmpty() || disputes.any { it.normalizedDisputeId == id } },
        )
    }
}
