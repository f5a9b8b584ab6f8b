package com.melredor.android.feature.portal

/**
 * A nominee's request for access to a document, with the timestamps of each step it has passed.
 */
data class DocumentAccessRequestDTO(
    val id: String,
    val assetId: String,
    val nomineeId: String? = null,
    val userId: String? = null,
    val documentId: String? = null,
    val state: String? = null,
    val reason: String? = null,
    val requestedAt: String? = null,
    val deathVerifiedAt: String? = null,
    val consentValidatedAt: String? = null,
    val ruleApprovedAt: String? = null,
    val accessGrantedAt: String? = null,
    val keyReleasedAt: String? = null,
    /** Reference to the wrapped document key. */
    val wrappedKeyRef: String? = null,
    val deniedReason: String? = null,
)
