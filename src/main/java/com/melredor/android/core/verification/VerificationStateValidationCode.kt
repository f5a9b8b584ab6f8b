/*
 * Declares a closed set of state-check codes as enum constants with no fields or behaviour.
 */
package com.melredor.android.core.verification

/**
 * Reordering constants changes their ordinals and renaming changes name(), so either breaks
 * anything that stores or compares those.
 */
enum class VerificationStateValidationCode {
    BacklogIdMismatch,
    MissingRoutePlan,
    MetadataValidationIssue,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    PayloadDtosAllowed,
    MissingSourceReference,
    MissingBlockedPayload,
    ParkedRouteMappedAsAction,
    FeatureAllowsPayloadDtos,
    MissingOwnerDerivationGuard,
    MissingStartOwnershipDriftGuard,
    MissingPositiveCaseIdGuard,
    MissingPositiveDocumentIdGuard,
    MissingUuidDisputeGuard,
    MissingTokenGuard,
    MissingSupportingDocsRedactionGuard,
    MissingSensitiveRedactionField,
}
