/*
 * Names 21 guardrail flags that carry no properties, so code can only refer to each one by
 * identity or by ordinal.
 */
package com.melredor.android.core.continuity

/**
 * Reordering these constants shifts their ordinals, which breaks any value stored by ordinal.
 */
enum class ControlledDisclosureGuardrail {
    OwnerBearerRequired,
    NoPortalBearer,
    JwtSubjectOwnerScoped,
    ApiEnvelopeControllerResponse,
    PlainJsonOutreachResponse,
    BlockPayloadDtos,
    UuidPathRequired,
    ReleaseCodeLocalOnly,
    TransferCodeLocalOnly,
    TransferAcceptPartyCheckRequired,
    ExecutorPortalSeparateSession,
    PublicBreakGlassParked,
    OutreachAcknowledgeParked,
    SourceBackedRoutesOnly,
    RedactOwnerUserId,
    RedactExecutorContact,
    RedactEmergencyContact,
    RedactRecipientIdentity,
    RedactWrappedKeys,
    RedactWrappedPayload,
    RedactPersonalNote,
}
