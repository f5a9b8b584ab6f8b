/*
 * Codes that AuditTimelineStatePlanner.validateContract collects into a set when the audit
 * timeline wiring drifts from its contract.
 */
package com.melredor.android.core.audit

enum class AuditTimelineStateValidationCode {
    BacklogIdMismatch,
    MetadataValidationIssue,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    BodyDtosAllowed,
    MissingOwnerSelfScope,
    UnsafeQueryParameterAllowed,
    MissingSensitiveRedaction,
    ParkedRouteMappedAsAction,
    FeatureAllowsPayloadDtos,
}
