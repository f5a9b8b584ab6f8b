/*
 * Payload-free constants that name verification rules and constraints; the enum holds only names,
 * with no logic that checks or enforces them.
 */
package com.melredor.android.core.verification

enum class VerificationGuardrail {
    OwnerBearerRequired,
    OwnerOrAdminAccessEnforcedByBackend,
    StartOwnershipCheckMissingInBackend,
    DeriveOwnerUserIdFromAuthenticatedOwner,
    RejectCallerSuppliedOwnerUserId,
    RejectLegacyLongUserIdForOwnerStart,
    ApiEnvelopeResponse,
    BlockPayloadDtosUntilSwaggerFixtures,
    /**
     * These three match the init checks in the summary classes: positive Long case and document
     * ids, and isUuid-checked dispute ids.
     */
    UsePositiveLongCaseIds,
    UsePositiveLongDocumentIds,
    UseUuidDisputeIds,
    VerificationTokenProofRequired,
    ContactResponseTokenIsSensitive,
    DoNotLogVerificationTokens,
    SupportingDocsMustBeRedacted,
    MultipartUploadParked,
    AdminDecisionRoutesParked,
    ConfidenceAndFraudSignalsAdminOnly,
    HumanOfficerDecisionRequiredForDeathVerified,
    UploadContractsGateRequired,
    UserIdDriftGateRequired,
    UniversalEnvelopeGateRequired,
}
