/*
 * Maps each portal access error case to a dotted copy resource key string, all under the
 * error.nominee_portal prefix.
 */
package com.melredor.android.core.portal

/**
 * The key suffix does not always repeat the constant name: ClaimSelectionRequired uses
 * claim_required. Renaming a constant leaves its resourceKey unchanged.
 */
enum class NomineePortalAccessErrorCopyKey(val resourceKey: String) {
    PortalSessionRequired("error.nominee_portal.session_required"),
    RequestFailed("error.nominee_portal.request_failed"),
    ContractBlocked("error.nominee_portal.contract_blocked"),
    VerificationNotStarted("error.nominee_portal.verification_not_started"),
    ClaimSelectionRequired("error.nominee_portal.claim_required"),
    ClaimDocumentsRequired("error.nominee_portal.claim_documents_required"),
    ClaimReadOnly("error.nominee_portal.claim_read_only"),
    DocumentAccessPending("error.nominee_portal.document_access_pending"),
    ReleasedKeyUnavailable("error.nominee_portal.released_key_unavailable"),
    ReleaseCodeRequired("error.nominee_portal.release_code_required"),
}
