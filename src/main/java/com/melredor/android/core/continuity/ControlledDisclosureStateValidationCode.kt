/*
 * Failure codes that validateContract returns when the routed action table disagrees with route
 * metadata, Redactor or the feature catalog.
 */
package com.melredor.android.core.continuity

enum class ControlledDisclosureStateValidationCode {
    BacklogIdMismatch,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    PortalBearerLeak,
    PayloadDtosAllowed,
    MissingUuidGuard,
    MissingSensitiveRedactionField,
    MissingLocalCodeGuard,
    MissingTransferAcceptGuard,
    ParkedRouteMappedAsAction,
    FeatureAllowsPayloadDtos,
}
