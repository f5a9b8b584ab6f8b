/*
 * Six guardrail constants, attached to each checkpoint through
 * NativeMigrationCheckpointPlan.guardrails; they carry no data or behaviour.
 */
package com.melredor.android.core.migration

enum class NativeMigrationGuardrail {
    ExistingUsersKeepCurrentUnlockPath,
    TestDecryptCanaryBeforeEnvelopeWrite,
    WrongPassphraseCannotOverwriteGoodEnvelope,
    RolloutFeatureFlagKillSwitch,
    MetricsContainStatusOnlyNoSecrets,
    NoPlaintextVaultSecretsLeaveDevice,
}
