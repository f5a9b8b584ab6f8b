/*
 * Names the rules for the data-rights feature as plain enum constants with no data or behaviour,
 * so each rule takes effect only in code that refers to it.
 */
package com.melredor.android.core.privacy

enum class DataRightsGuardrail {
    OwnerBearerRequired,
    DeriveUserIdFromAuthenticatedOwner,
    RejectCallerSuppliedUserId,
    ExcludeAdminPathFromCustomerNative,
    ApiEnvelopeRequired,
    QueryParametersOnly,
    NoJsonBody,
    RequireExplicitOwnerConfirmation,
    StepUpOrMasterPasswordUiRequired,
    DoNotAutoLogoutAfterDeletionRequest,
    DoNotExecuteIrreversibleDeletionInClient,
    /**
     * The thirty-day and seven-day periods exist only in these constant names; nothing here stores
     * or enforces them.
     */
    DeletionHasThirtyDayGracePeriod,
    CancellationLimitedToPendingOrGracePeriod,
    DuplicateDeletionRequestMapsToConflict,
    ExportUrlMustBeRedacted,
    ExportExpiresAfterSevenDays,
    VaultCiphertextReturnedAsCiphertextOnly,
    OutboxEventMustAccompanyStateChange,
    LocalDateTimeTimezonePolicyRequired,
    CancelTerminalDeletionErrorMapsToServerUntilFixed,
    BlockPayloadDtosUntilSwaggerFixtures,
}
