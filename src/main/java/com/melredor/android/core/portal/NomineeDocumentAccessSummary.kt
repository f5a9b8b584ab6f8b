/*
 * Holds one document access request's state and validates its identifiers on construction.
 */
package com.melredor.android.core.portal

data class NomineeDocumentAccessSummary(
    val id: String,
    val assetId: String,
    val documentId: String? = null,
    val state: NomineeDocumentAccessState,
    val hasWrappedKeyRef: Boolean = false,
    val expiresAt: String? = null,
) {
    init {
        require(id.isNotBlank()) { "Document access id must not be blank." }
        requireUuid("Document access asset id", assetId)
        // A null documentId passes because the safe call yields null, which is not true; "a/b"
        // fails.
        require(documentId?.contains('/') != true) { "Document id cannot contain path separators." }
    }

    /**
     * Membership in pendingOrGrantedDocumentAccessStates decides this; the set itself lives
     * elsewhere in the package.
     */
    val isPendingOrGranted: Boolean
        get() = state in pendingOrGrantedDocumentAccessStates
}
