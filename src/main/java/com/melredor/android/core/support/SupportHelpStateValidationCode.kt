/*
 * Fourteen constants with no properties or behavior; Kotlin assigns ordinals in declaration order,
 * so reordering entries changes ordinal values and compareTo results.
 */
package com.melredor.android.core.support

enum class SupportHelpStateValidationCode {
    BacklogIdMismatch,
    MetadataValidationIssue,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    BodyDtosAllowed,
    PayloadDtosAllowed,
    UnsafeQueryParameterAllowed,
    ParkedCustomerRouteMapped,
    ParkedNonCustomerRouteMapped,
    FeatureAllowsPayloadDtos,
    FeatureAssumesUnauthenticatedFaq,
    MissingSensitiveRedaction,
}
