/*
 * Groups endpoints by area. EndpointSpec defaults to Ambiguous, and the client passes the family
 * to DeviceIntegrityPolicy when deciding whether a mutation needs step-up first.
 */
package com.melredor.android.core.network

enum class EndpointFamily {
    AuthSession,
    DeviceTrust,
    OwnerProfile,
    BillingEntitlements,
    ContactsNominees,
    LegacyGraph,
    VaultDocuments,
    AliveCheck,
    ConsentPrivacy,
    CryptoKeyRelease,
    NomineePortal,
    ControlledDisclosure,
    Notifications,
    SupportHelp,
    AuditTimeline,
    Verification,
    Recovery,
    RulesEngine,
    WorkflowStatus,
    MobileEnhanced,
    WebAdmin,
    BackendInternal,
    Ambiguous,
}
