/*
 * Enumerates data-rights state validation codes: backlog and metadata checks, route plans,
 * endpoint family, response shape, owner bearer, payload, query, path guard, format and redaction.
 */
package com.melredor.android.core.privacy

enum class DataRightsStateValidationCode {
    BacklogIdMismatch,
    MetadataValidationIssue,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    BodyDtosAllowed,
    PayloadDtosAllowed,
    UnsafeQueryParameterAllowed,
    MissingPathGuard,
    FeatureAllowsPayloadDtos,
    UnsupportedProductionFormatAllowed,
    MissingSensitiveRedaction,
}
