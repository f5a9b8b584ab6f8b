/*
 * Named kinds of audit timeline contract drift, from endpoint path to missing redaction.
 */
package com.melredor.android.core.audit

enum class AuditTimelineValidationIssue {
    WrongEndpointPath,
    WrongEndpointFamily,
    MissingOwnerBearer,
    BodyDtosAllowed,
    WrongResponseShape,
    RouteCatalogDrift,
    UnsafeQueryParameterAllowed,
    MissingSensitiveRedaction,
}
