/*
 * Enumerates the stages a nominee document access request can reach.
 */
package com.melredor.android.core.portal

enum class NomineeDocumentAccessState {
    Requested,
    DeathVerified,
    ConsentValidated,
    RuleApproved,
    AccessGranted,
    KeyReleased,
    Denied,
    Revoked,
    Expired,
}
