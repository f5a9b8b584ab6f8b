/*
 * Declares thirteen billing entitlement state validation codes as plain enum constants with no
 * data or behaviour, so each value's meaning comes from whatever reports it.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementStateValidationCode {
    BacklogIdMismatch,
    MetadataValidationIssue,
    MissingActionPlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    BodyKindMismatch,
    PayloadDtosAllowed,
    ParkedRouteMapped,
    HostedCheckoutMappedNative,
    FeatureAllowsPayloadDtos,
    MissingFailOpenState,
    MissingSensitiveRedaction
}
