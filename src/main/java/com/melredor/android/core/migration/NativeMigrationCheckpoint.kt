/*
 * Eight migration checkpoints as plain constants; NativeMigrationCheckpointPlan pairs each one
 * with features, evidence and guardrails.
 */
package com.melredor.android.core.migration

enum class NativeMigrationCheckpoint {
    OwnerIdentityContinuity,
    KeyEnvelopeCanaryDecrypt,
    VaultItemCiphertextContinuity,
    DocumentCiphertextContinuity,
    RecoveryEnvelopeContinuity,
    NomineeReleaseContinuity,
    BillingEntitlementRestore,
    DeviceNotificationDeepLinkContinuity,
}
