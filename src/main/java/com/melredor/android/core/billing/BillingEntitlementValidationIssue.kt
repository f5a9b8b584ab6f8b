/*
 * Declares eleven billing entitlement validation issues as plain enum constants; declaration order
 * fixes each ordinal, so reordering changes ordinal-based comparisons.
 */
package com.melredor.android.core.billing

enum class BillingEntitlementValidationIssue {
    MissingRouteIntent,
    DuplicateRouteSignature,
    PlannedParkedRoute,
    PayloadDtosAllowed,
    NonOwnerScopedEndpoint,
    NonBillingEndpoint,
    UnexpectedBodyKind,
    UnexpectedResponseShape,
    MissingAndroidPurchaseVerifier,
    MissingSensitiveRedaction,
    UnsafeProductionReadinessBlocker
}
