/*
 * Names the constraints a portal route plan can carry in its guardrails set; the enum holds no
 * data or behaviour, so its meaning comes only from checks on set membership.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessGuardrail {
    PortalBearerRequired,
    PortalSessionSeparatedFromOwner,
    ApiEnvelopeControllerResponse,
    BlockPayloadDtos,
    ClaimUuidPathRequired,
    DocumentAccessAssetUuidRequired,
    ClaimAssetUuidRequired,
    MultipartClaimDocumentUpload,
    MultipartVerificationDocumentUpload,
    DeathGateFailClosed,
    ReleaseCodeUnwrapLocalOnly,
    SourceBackedStatesOnly,
    NoOwnerBearerOnPortalRoutes,
    NoClientSideClaimDecision,
    NoClientSideKeyDeposit,
    GatewayAllowlistRequired,
    RedactPortalToken,
    /**
     * The Redact constants form the last group. Because a plan stores guardrails in a Set, listing
     * one twice has no effect.
     */
    RedactOwnerUserId,
    RedactNomineeId,
    RedactDocumentAccessReason,
    RedactClaimDocumentMetadata,
    RedactReleasedWrappedKey,
    RedactReleasedEncryptedItems,
}
