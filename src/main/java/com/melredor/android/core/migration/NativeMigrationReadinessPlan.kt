/*
 * Holds a fixed, in-memory readiness plan for moving to the native app and checks it before a
 * pilot. The object declares global guardrails, external blockers, required evidence tokens and
 * one plan entry per checkpoint. Each entry is built through the private checkpoint helper, so by
 * default it inherits the global guardrails. validationIssues inspects that data for coverage
 * gaps, duplicates, empty evidence and unsafe evidence strings, and evaluatePilotEvidence combines
 * its result with the caller's evidence tokens to decide the pilot status. All state is read-only
 * and built once when the object initializes, so the public calls need no particular order.
 */
package com.melredor.android.core.migration

import com.melredor.android.core.feature.MelreDorFeatureId

object NativeMigrationReadinessPlan {
    const val BacklogId: String = "P0-REL-001"

    /**
     * Insertion-ordered, and it must stay declared above checkpoints. Object properties initialize
     * top to bottom, and the checkpoint helper's default guardrails argument reads this property
     * while checkpoints is being built. Moving it below would make every plan read it before it is
     * initialized.
     */
    val guardrails: Set<NativeMigrationGuardrail> = linkedSetOf(
        NativeMigrationGuardrail.ExistingUsersKeepCurrentUnlockPath,
        NativeMigrationGuardrail.TestDecryptCanaryBeforeEnvelopeWrite,
        NativeMigrationGuardrail.WrongPassphraseCannotOverwriteGoodEnvelope,
        NativeMigrationGuardrail.RolloutFeatureFlagKillSwitch,
        NativeMigrationGuardrail.MetricsContainStatusOnlyNoSecrets,
        NativeMigrationGuardrail.NoPlaintextVaultSecretsLeaveDevice,
    )

    /**
     * evaluatePilotEvidence reports this set as a whole: when any required token is missing, every
     * blocker here is returned, not only a corresponding one.
     */
    val externalBlockers: Set<NativeMigrationExternalBlocker> = linkedSetOf(
        NativeMigrationExternalBlocker.LiveBackendPilotAccount,
        NativeMigrationExternalBlocker.StagedBackendFeatureFlag,
        NativeMigrationExternalBlocker.DatabaseObjectStorageSnapshot,
        NativeMigrationExternalBlocker.AndroidSignedDeviceSmoke,
        NativeMigrationExternalBlocker.GooglePlayTestTrackRestore,
        NativeMigrationExternalBlocker.FcmPayloadDeliveryProof,
    )

    /**
     * Tokens the caller must supply for a pilot. They also go through the unsafe-value scan in
     * validationIssues, so a new token has to pass isSafeEvidenceValue. Nothing in the code pairs
     * a token with a blocker; the two sets only line up by position.
     */
    val requiredExternalEvidenceTokens: Set<String> = linkedSetOf(
        "live-backend-pilot-account",
        "staged-backend-feature-flag-rollout",
        "db-object-storage-pilot-snapshot",
        "android-signed-device-smoke",
        "google-play-test-track-restore",
        "fcm-payload-delivery-proof",
    )

    /**
     * validationIssues expects every enum entry here exactly once, and requireCheckpoint looks
     * entries up by enum value, not by the string id. None of the entries passes guardrails, so
     * each one gets the full global set.
     */
    val checkpoints: List<NativeMigrationCheckpointPlan> = listOf(
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.OwnerIdentityContinuity,
            id = "owner-identity-continuity",
            featureIds = setOf(MelreDorFeatureId.OWNER_LOGIN_MFA, MelreDorFeatureId.DEVICE_TRUST),
            sourceEvidence = setOf(
                "Digital-Vault-Guardian/artifacts/safevault/services/auth.service.ts#refresh",
                "digitalvaultbe/identity-bundle/src/main/java/com/example/digitalvault/auth/controller/AuthController.java#refresh",
            ),
            apiEvidence = setOf(
                "POST /auth/refresh",
                "GET /auth/devices",
                "POST /devices/register",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/core/session/OwnerToken.kt",
                "app/src/main/java/com/melredor/android/app/ThisDeviceRegistration.kt",
                "app/src/test/java/com/melredor/android/core/session/OwnerTokenTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.KeyEnvelopeCanaryDecrypt,
            id = "key-envelope-canary-decrypt",
            featureIds = setOf(MelreDorFeatureId.VAULT_ITEM_MANAGEMENT, MelreDorFeatureId.KMS_SECURITY),
            sourceEvidence = setOf(
                "Digital-Vault-Guardian/artifacts/safevault/utils/keyEnvelope.ts#KeyEnvelope",
                "Digital-Vault-Guardian/artifacts/safevault/utils/vaultCrypto.ts#decrypt",
                "digitalvaultbe/vault-bundle/src/main/java/com/example/digitalvault/vault/controller/KeyEnvelopeController.java",
            ),
            apiEvidence = setOf(
                "GET /api/v1/vault/key-envelope",
                "PUT /api/v1/vault/key-envelope",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/feature/vault/VaultUnlockService.kt",
                "app/src/main/java/com/melredor/android/feature/vault/VaultKeyEnvelopeRepository.kt",
                "app/src/test/java/com/melredor/android/feature/vault/VaultUnlockServiceTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.VaultItemCiphertextContinuity,
            id = "vault-item-ciphertext-continuity",
            featureIds = setOf(
                MelreDorFeatureId.VAULT_ITEM_MANAGEMENT,
                MelreDorFeatureId.BANKING_VAULT,
                MelreDorFeatureId.CREDENTIALS_VAULT,
            ),
            sourceEvidence = setOf(
                "Digital-Vault-Guardian/artifacts/safevault/utils/vaultKeyHierarchy.ts#encryptAsset",
                "digitalvaultbe/vault-bundle/src/main/java/com/example/digitalvault/vault/dto/EncryptedPayload.java",
            ),
            apiEvidence = setOf(
                "GET /api/v1/vault/items",
                "POST /api/v1/vault/items",
                "PUT /api/v1/vault/items/{itemId}",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/feature/vault/VaultItemMigrator.kt",
                "app/src/test/java/com/melredor/android/core/crypto/CrossDeviceEnvelopeContinuityTest.kt",
                "app/src/test/java/com/melredor/android/feature/vault/VaultItemMigratorTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.DocumentCiphertextContinuity,
            id = "document-ciphertext-continuity",
            featureIds = setOf(MelreDorFeatureId.DOCUMENT_VAULT, MelreDorFeatureId.VERIFICATION_DOCUMENTS),
            sourceEvidence = setOf(
                "Digital-Vault-Guardian/artifacts/safevault/utils/documentCrypto.ts#encryptDocument",
                "digitalvaultbe/vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java",
                "digitalvaultbe/vault-bundle/src/main/java/com/example/digitalvault/document/service/StorageService.java",
            ),
            apiEvidence = setOf(
                "POST /api/v1/documents/upload-url",
                "POST /api/v1/documents",
                "GET /api/v1/documents/{documentId}/download-url",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/core/documents/DocumentUploader.kt",
                "app/src/test/java/com/melredor/android/core/documents/DocumentUploaderTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.RecoveryEnvelopeContinuity,
            id = "recovery-envelope-continuity",
            featureIds = setOf(MelreDorFeatureId.RECOVERY_PHRASE, MelreDorFeatureId.PASSWORD_RECOVERY),
            sourceEvidence = setOf(
                "melredor-implementation-plans/07-key-recovery.md#25.10-migration-and-rollout",
                "digitalvaultbe/identity-bundle/src/main/java/com/example/digitalvault/auth/controller/RecoveryEnvelopeController.java",
            ),
            apiEvidence = setOf(
                "GET /api/v1/recovery-envelope/active",
                "PUT /api/v1/recovery-envelope",
                "GET /api/v1/recovery-envelope",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/feature/recoveryphrase/RecoveryEnvelopeRepository.kt",
                "app/src/test/java/com/melredor/android/feature/recoveryphrase/RecoveryEnvelopeRepositoryTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.NomineeReleaseContinuity,
            id = "nominee-release-continuity",
            featureIds = setOf(
                MelreDorFeatureId.NOMINEE_PORTAL_AUTH,
                MelreDorFeatureId.NOMINEE_PORTAL_CRYPTO_RELEASE,
                MelreDorFeatureId.LIVING_SHARES,
            ),
            sourceEvidence = setOf(
                "Digital-Vault-Guardian/artifacts/safevault/utils/vaultKeyHierarchy.ts#wrapCategoryKeyForRelease",
                "digitalvaultbe/inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/EmergencyAccessService.java",
                "digitalvaultbe/inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/LivingShareService.java",
            ),
            apiEvidence = setOf(
                "POST /nominee/portal/verify-otp",
                "GET /nominee/keys/released",
                "POST /nominee/living-shares",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/feature/portal/ReleasedKeysUnwrapper.kt",
                "app/src/test/java/com/melredor/android/feature/portal/ReleasedKeysUnwrapperTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.BillingEntitlementRestore,
            id = "billing-entitlement-restore",
            featureIds = setOf(
                MelreDorFeatureId.BILLING_IAP,
                MelreDorFeatureId.BILLING_PLANS,
                MelreDorFeatureId.BILLING_HISTORY,
            ),
            sourceEvidence = setOf(
                "digitalvaultbe/identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/IapController.java#verifyGoogle",
                "digitalvaultbe/identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/IapPlanCatalog.java#mappedPlanCode",
            ),
            apiEvidence = setOf(
                "POST /billing/iap/google/verify",
                "POST /billing/iap/restore",
                "GET /billing/entitlements",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/feature/billing/IapPurchaseCoordinator.kt",
                "app/src/test/java/com/melredor/android/feature/billing/IapPurchaseCoordinatorTest.kt",
            ),
        ),
        checkpoint(
            checkpoint = NativeMigrationCheckpoint.DeviceNotificationDeepLinkContinuity,
            id = "device-notification-deep-link-continuity",
            featureIds = setOf(MelreDorFeatureId.DEVICE_TRUST, MelreDorFeatureId.PUSH_TOKEN_REGISTRATION),
            sourceEvidence = setOf(
                "digitalvaultbe/platform-bundle/src/main/java/com/example/digitalvault/notification/controller/NotificationController.java#registerPushToken",
                "digitalvaultbe/vault-bundle/src/main/java/com/example/digitalvault/devices/controller/DeviceController.java",
            ),
            apiEvidence = setOf(
                "POST /api/v1/notifications/push-token",
                "POST /devices/register",
                "GET /devices/{deviceId}/restore",
            ),
            nativeEvidence = setOf(
                "app/src/main/java/com/melredor/android/core/push/PushTokenRegistrar.kt",
                "app/src/main/java/com/melredor/android/core/push/PushDeepLink.kt",
                "app/src/main/java/com/melredor/android/feature/pushdevices/PushDeviceRepository.kt",
            ),
        ),
    )

    /**
     * Linear scan that returns the first plan with that enum value; an unlisted checkpoint throws
     * IllegalArgumentException instead of returning null.
     */
    fun requireCheckpoint(checkpoint: NativeMigrationCheckpoint): NativeMigrationCheckpointPlan =
        checkpoints.firstOrNull { it.checkpoint == checkpoint }
            ?: throw IllegalArgumentException("No native migration checkpoint registered for $checkpoint.")

    fun validationIssues(): Set<NativeMigrationValidationIssue> {
        // A set, so each issue kind appears at most once however many checkpoints trip it; being
        // linked, it keeps issues in detection order.
        val issues = linkedSetOf<NativeMigrationValidationIssue>()
        val planned = checkpoints.map(NativeMigrationCheckpointPlan::checkpoint)

        // Set comparison ignores repeats, so this catches only entries absent from the plan. For
        // example, listing OwnerIdentityContinuity twice and dropping BillingEntitlementRestore
        // yields both MissingCheckpoint and DuplicateCheckpoint.
        if (planned.toSet() != NativeMigrationCheckpoint.entries.toSet()) {
            issues += NativeMigrationValidationIssue.MissingCheckpoint
        }
        // Eight entries collapsing to seven distinct values means at least one entry is repeated.
        if (planned.toSet().size != planned.size) {
            issues += NativeMigrationValidationIssue.DuplicateCheckpoint
        }
        // Checks only the global set; per-checkpoint guardrail sets are checked below, and only
        // for the plaintext rule.
        if (!guardrails.containsAll(NativeMigrationGuardrail.entries.toSet())) {
            issues += NativeMigrationValidationIssue.MissingGlobalRolloutGuardrail
        }

        checkpoints.forEach { checkpoint ->
            if (checkpoint.sourceEvidence.isEmpty()) issues += NativeMigrationValidationIssue.MissingSourceEvidence
            if (checkpoint.apiEvidence.isEmpty()) issues += NativeMigrationValidationIssue.MissingApiEvidence
            if (checkpoint.nativeEvidence.isEmpty()) issues += NativeMigrationValidationIssue.MissingNativeEvidence
            if (checkpoint.featureIds.isEmpty()) issues += NativeMigrationValidationIssue.MissingFeatureMapping
            // A checkpoint that overrides guardrails must still include this one, or the
            // zero-knowledge issue is raised.
            if (NativeMigrationGuardrail.NoPlaintextVaultSecretsLeaveDevice !in checkpoint.guardrails) {
                issues += NativeMigrationValidationIssue.MissingZeroKnowledgeGuardrail
            }
        }

        // Runs over the deduplicated union of all evidence strings plus the external tokens, and
        // one failing value is enough. API entries such as "GET /auth/devices" pass the
        // leading-slash rule because they begin with the HTTP method.
        if (allEvidenceValues().any { !isSafeEvidenceValue(it) }) {
            issues += NativeMigrationValidationIssue.UnsafeEvidenceValue
        }

        return issues
    }

    fun evaluatePilotEvidence(evidenceTokens: Set<String>): NativeMigrationPilotDecision {
        // Set difference, so extra tokens from the caller are ignored, and an empty input leaves
        // all six tokens missing.
        val missingEvidence = requiredExternalEvidenceTokens - evidenceTokens
        // All-or-nothing: supplying five of six tokens leaves one missing token but still reports
        // every external blocker.
        val missingBlockers = if (missingEvidence.isEmpty()) {
            emptySet()
        } else {
            externalBlockers
        }
        // validationIssues is recomputed on every call. If the tokens are complete but the plan
        // itself has issues, the status is still BlockedExternal while both missing sets come back
        // empty.
        val status = if (missingEvidence.isEmpty() && validationIssues().isEmpty()) {
            NativeMigrationPilotStatus.ReadyForPilotCompletion
        } else {
            NativeMigrationPilotStatus.BlockedExternal
        }
        return NativeMigrationPilotDecision(
            status = status,
            missingExternalBlockers = missingBlockers,
            missingEvidenceTokens = missingEvidence,
        )
    }

    /**
     * Uses only the status; callers that need the missing tokens or blockers must call
     * evaluatePilotEvidence.
     */
    fun isReadyForProductionPilot(evidenceTokens: Set<String>): Boolean =
        evaluatePilotEvidence(evidenceTokens).status == NativeMigrationPilotStatus.ReadyForPilotCompletion

    /**
     * The guardrails default is read each time the helper runs, during the checkpoints
     * initializer, which is why guardrails must already be initialized.
     */
    private fun checkpoint(
        checkpoint: NativeMigrationCheckpoint,
        id: String,
        featureIds: Set<MelreDorFeatureId>,
        sourceEvidence: Set<String>,
        apiEvidence: Set<String>,
        nativeEvidence: Set<String>,
        guardrails: Set<NativeMigrationGuardrail> = this.guardrails,
    ): NativeMigrationCheckpointPlan = NativeMigrationCheckpointPlan(
        checkpoint = checkpoint,
        id = id,
        featureIds = featureIds,
        sourceEvidence = sourceEvidence,
        apiEvidence = apiEvidence,
        nativeEvidence = nativeEvidence,
        guardrails = guardrails,
    )

    private fun allEvidenceValues(): Set<String> =
        buildSet {
            checkpoints.forEach { checkpoint ->
                addAll(checkpoint.sourceEvidence)
                addAll(checkpoint.apiEvidence)
                addAll(checkpoint.nativeEvidence)
            }
            addAll(requiredExternalEvidenceTokens)
        }

    // Rejects blank values, absolute or local paths, local hosts and anything that looks like a secret.
    private fun isSafeEvidenceValue(value: String): Boolean {
        // Covers both empty and whitespace-only strings.
        if (value.isBlank()) return false
        // Checked on the raw value before lowercasing; relative paths such as those under app/
        // pass this rule.
        if (value.startsWith("/")) return false
        // Lowercasing makes the remaining checks case-insensitive, so "LocalHost" or "Bearer " are
        // rejected as well.
        val normalized = value.lowercase()
        // These are plain substring matches, so a harmless value that merely contains one of these
        // fragments is rejected too.
        return !normalized.contains("file:///users/") &&
            !normalized.contains("\\users\\") &&
            !normalized.contains("localhost") &&
            !normalized.contains("127.0.0.1") &&
            !normalized.contains("bearer ") &&
            !normalized.contains("private key") &&
            !normalized.contains("password:") &&
            !normalized.contains("plaintext vault")
    }
}
