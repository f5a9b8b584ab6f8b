/*
 * Declares the codes that VerificationValidationIssue carries, as plain constants without data.
 */
package com.melredor.android.core.verification

/**
 * Three names here also appear in VerificationStateValidationCode, but the two enums are distinct,
 * incompatible types.
 */
enum class VerificationValidationCode {
    MissingRouteIntent,
    DuplicateRouteSignature,
    PlannedParkedRoute,
    NonOwnerEndpoint,
    NonVerificationFamily,
    UnexpectedBodyKind,
    UnexpectedResponseShape,
    MissingGuardrail,
    MissingSourceReference,
    MissingBlockedPayload,
    FeatureAllowsPayloadDtos,
    MissingContractGate,
    MissingParkedAdminRoute,
}
