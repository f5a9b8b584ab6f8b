/*
 * Names the rules the contacts and nominees flow is held to: owner bearer auth, with the user id
 * taken from the authenticated owner. It also covers Long CRUD ids, a required positive contact
 * priority, server-side nominee limits and parked routes.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesGuardrail {
    OwnerBearerRequired,
    DeriveUserIdFromAuthenticatedOwner,
    RejectCallerSuppliedUserId,
    BackendOwnerGuardRequireSelf,
    RawPlainJsonResponse,
    BlockPayloadDtosUntilSwaggerFixtures,
    UseLongCrudIds,
    DoNotUseNomineePublicIdForCrudPaths,
    ContactPriorityIsRequiredPositive,
    NomineeCreateDefaultsVerificationStatusToPending,
    NomineeUpdateRequiresVerificationStatus,
    NomineeCreateEntitlementLimitIsServerAuthoritative,
    DoNotGateCreateNomineeOnLocalCounts,
    KeepPortalRecoveryShareAndVerificationRoutesParked,
}
