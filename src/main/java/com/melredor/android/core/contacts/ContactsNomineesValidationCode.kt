/*
 * Codes for route and endpoint validation failures, paired with text in
 * ContactsNomineesValidationIssue; the constants hold no data.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesValidationCode {
    MissingRouteIntent,
    DuplicateRouteSignature,
    PlannedParkedRoute,
    PayloadDtosAllowed,
    NonOwnerScopedEndpoint,
    NonContactsNomineesEndpoint,
    UnexpectedBodyKind,
    UnexpectedResponseShape,
    MissingGuardrail,
    MissingSourceReference,
    MissingUserIdDriftGate
}
