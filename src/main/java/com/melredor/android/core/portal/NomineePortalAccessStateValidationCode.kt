/*
 * Codes returned by validateContract, each naming a broken rule for route plans, guardrails or
 * redacted response fields. The returned set holds each code at most once.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessStateValidationCode {
    BacklogIdMismatch,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingPortalBearer,
    OwnerBearerLeak,
    PayloadDtosAllowed,
    MissingReleasedKeyFailClosedGuard,
    MissingClaimUuidGuard,
    MissingMultipartGuard,
    MissingSensitiveRedactionField,
    ParkedRouteMappedAsAction,
}
