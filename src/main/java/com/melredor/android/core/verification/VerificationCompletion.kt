/*
 * Bundles verification results for cases, contacts, documents, audit events and disputes, as
 * lists, a single item or a selected id.
 */
package com.melredor.android.core.verification

/**
 * Every field defaults to null, so a caller sets only what it has; disputes are selected by a
 * String id, while cases, contacts and documents use Long ids.
 */
data class VerificationCompletion(
    val cases: List<VerificationCaseSummary>? = null,
    val case: VerificationCaseSummary? = null,
    val selectedCaseId: Long? = null,
    val contacts: List<VerificationContactResponseSummary>? = null,
    val contact: VerificationContactResponseSummary? = null,
    val pendingContacts: List<VerificationContactResponseSummary>? = null,
    val selectedContactId: Long? = null,
    val documents: List<VerificationDocumentSummary>? = null,
    val document: VerificationDocumentSummary? = null,
    val selectedDocumentId: Long? = null,
    val auditEvents: List<VerificationAuditSummary>? = null,
    val disputes: List<VerificationDisputeSummary>? = null,
    val dispute: VerificationDisputeSummary? = null,
    val selectedDisputeId: String? = null,
)
