/*
 * Maps verification error cases to string resource keys, each under the error.verification prefix
 * followed by the constant name in snake case.
 */
package com.melredor.android.core.verification

enum class VerificationErrorCopyKey(val resourceKey: String) {
    /**
     * For example, OwnerSessionRequired maps to "error.verification.owner_session_required".
     */
    OwnerSessionRequired("error.verification.owner_session_required"),
    OwnerIdentityRequired("error.verification.owner_identity_required"),
    RequestFailed("error.verification.request_failed"),
    RequestInFlight("error.verification.request_in_flight"),
    ContractBlocked("error.verification.contract_blocked"),
    SelectionRequired("error.verification.selection_required"),
    CaseReferenceRequired("error.verification.case_reference_required"),
    TokenProofRequired("error.verification.token_proof_required"),
}
