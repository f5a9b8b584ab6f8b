/*
 * Declares a fixed catalogue of cross-implementation crypto test-vector requirements and checks
 * whether supplied evidence satisfies them. The catalogue lists each crypto surface's features,
 * producer/consumer directions, primitives, sensitive field names, reference sources, expected
 * artifact file and blocked payload names. `validationIssues` checks the catalogue itself for
 * internal consistency, while `readinessIssues` checks a caller's evidence records against each
 * requirement and direction. `isReadyForVaultImplementation` combines both checks, and the
 * remaining lookups answer single questions about surfaces, field names, payload names and
 * artifact paths. All state is immutable and built once when the object is first used.
 */
package com.melredor.android.core.security.crypto

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.security.Redactor

/**
 * Property initialisers in this object run top to bottom, so `sensitiveFixtureFields` must stay
 * above `requirements`, and `requirements` must stay above `parkedPayloads`. Each later one reads
 * an earlier one, and reordering them would make it read an uninitialised (null) value during
 * object initialisation.
 */
object MelreDorCryptoFixturePlan {
    const val BacklogId = "AND-SEC-006A"

    /**
     * `validationIssues` only checks that "crypto-fixture-parity" is present in this set. The
     * other two gate ids are carried as data and are not checked anywhere in this object.
     */
    val contractGateIds: Set<String> = setOf(
        "crypto-fixture-parity",
        "upload-contracts",
        "nominee-portal-access",
    )

    /**
     * `linkedSetOf` keeps the insertion order, which here is alphabetical. This set is reused
     * whole as the sensitive fields of the redaction-policy requirement. `validationIssues`
     * requires every entry to also be recognised by `Redactor.isSensitiveKey`, so adding a name
     * here without the redactor also accepting it produces `MissingRedactionField`.
     */
    val sensitiveFixtureFields: Set<String> = linkedSetOf(
        "aad",
        "assetKey",
        "authTag",
        "categoryKey",
        "checksum",
        "ciphertext",
        "dek",
        "documentKey",
        "encryptedBlob",
        "encryptedDataKey",
        "encryptedDocumentKey",
        "encryptedItems",
        "iv",
        "kek",
        "masterKey",
        "masterPassword",
        "nonce",
        "payload",
        "plainBytes",
        "plaintext",
        "privateKey",
        "publicKey",
        "releaseCode",
        "salt",
        "signature",
        "transferCode",
        "vaultKeyB64",
        "wrappedDek",
        "wrappedKey",
        "wrappedPayload",
    )

    /**
     * The list holds nine requirements, each with a distinct id and a distinct surface, which
     * `requirementFor` relies on to return one match. Every entry's guardrails start from
     * `defaultGuardrails()`, with extras added through `+`. That is why the four guardrail checks
     * in `validationIssues` pass for the list as written. Dropping the default set from any entry
     * would trip them.
     */
    val requirements: List<CryptoFixtureRequirement> = listOf(
        requirement(
            id = "key-envelope-scrypt-dek",
            surface = CryptoFixtureSurface.KeyEnvelope,
            featureIds = setOf(MelreDorFeatureId.KMS_SECURITY, MelreDorFeatureId.VAULT_ITEM_MANAGEMENT),
            directions = bidirectionalTypescriptKotlin(),
            primitives = setOf(CryptoFixturePrimitive.ScryptNfkcSha256, CryptoFixturePrimitive.XChaCha20Poly1305),
            sensitiveFields = setOf("masterPassword", "salt", "wrappedDek", "dek", "kek"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/keyEnvelope.ts", "KeyEnvelope"),
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultCrypto.ts", "encrypt"),
            ),
            requiredArtifactName = "key-envelope-scrypt-dek.json",
            blockedPayloads = setOf("KeyEnvelope", "WrappedDek", "MasterPassword"),
        ),
        requirement(
            id = "vault-asset-envelope",
            surface = CryptoFixtureSurface.VaultAssetEnvelope,
            featureIds = vaultFeatureIds(),
            directions = bidirectionalTypescriptKotlin(),
            primitives = setOf(CryptoFixturePrimitive.HkdfSha256, CryptoFixturePrimitive.XChaCha20Poly1305),
            sensitiveFields = setOf("plaintext", "assetKey", "categoryKey", "encryptedBlob", "encryptedDataKey"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultKeyHierarchy.ts", "encryptAsset"),
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultCrypto.ts", "SVAULT:v2"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/vault/dto/CreateVaultItemRequest.java", "CreateVaultItemRequest"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/vault/dto/EncryptedPayload.java", "EncryptedPayload"),
            ),
            requiredArtifactName = "vault-asset-envelope.json",
            blockedPayloads = setOf("CreateVaultItemRequest", "UpdateVaultItemRequest", "VaultItemResponse", "EncryptedPayload"),
        ),
        requirement(
            id = "document-file-envelope",
            surface = CryptoFixtureSurface.DocumentFileEnvelope,
            featureIds = setOf(
                MelreDorFeatureId.DOCUMENT_VAULT,
                MelreDorFeatureId.SMART_UPLOAD,
                MelreDorFeatureId.VERIFICATION_DOCUMENTS,
            ),
            directions = bidirectionalTypescriptKotlin(),
            primitives = setOf(
                CryptoFixturePrimitive.HkdfSha256,
                CryptoFixturePrimitive.XChaCha20Poly1305,
                CryptoFixturePrimitive.Sha256PlaintextChecksum,
            ),
            sensitiveFields = setOf("plainBytes", "documentKey", "ciphertext", "encryptedDocumentKey", "checksum"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/documentCrypto.ts", "encryptDocument"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java", "DocumentController"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/document/service/StorageService.java", "StorageService"),
            ),
            requiredArtifactName = "document-file-envelope.json",
            blockedPayloads = setOf("EncryptedDocument", "UploadUrlRequest", "SaveDocumentRequest", "DownloadUrlResponse"),
        ),
        requirement(
            id = "release-code-key-wrap",
            surface = CryptoFixtureSurface.ReleaseCodeWrap,
            featureIds = setOf(
                MelreDorFeatureId.NOMINEE_PORTAL_CRYPTO_RELEASE,
                MelreDorFeatureId.EMERGENCY_ACCESS,
                MelreDorFeatureId.LIVING_SHARES,
            ),
            directions = bidirectionalTypescriptKotlin(),
            primitives = setOf(CryptoFixturePrimitive.HkdfSha256, CryptoFixturePrimitive.XChaCha20Poly1305),
            sensitiveFields = setOf("releaseCode", "wrappedKey", "encryptedItems", "categoryKey"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultKeyHierarchy.ts", "wrapCategoryKeyForRelease"),
                source("Digital-Vault-Guardian", "artifacts/safevault/services/livingShare.service.ts", "createLivingShare"),
                source("Digital-Vault-Guardian", "artifacts/safevault/services/emergency.service.ts", "setupEmergencyAccess"),
                source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/EmergencyAccessService.java", "EmergencyAccessService"),
                source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/LivingShareService.java", "LivingShareService"),
            ),
            requiredArtifactName = "release-code-key-wrap.json",
            blockedPayloads = setOf("ReleasedKeyDTO", "EmergencyConfigRequest", "CreateLivingShareRequest", "BreakGlassResponse"),
            guardrails = defaultGuardrails() + CryptoFixtureGuardrail.ReleaseCodeLocalOnly,
        ),
        requirement(
            id = "ownership-transfer-wrap",
            surface = CryptoFixtureSurface.OwnershipTransferWrap,
            featureIds = setOf(
                MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER,
                MelreDorFeatureId.OWNERSHIP_TRANSFER_PORTAL,
            ),
            directions = bidirectionalTypescriptKotlin(),
            primitives = setOf(CryptoFixturePrimitive.HkdfSha256, CryptoFixturePrimitive.XChaCha20Poly1305),
            sensitiveFields = setOf("transferCode", "wrappedPayload", "plaintext"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultKeyHierarchy.ts", "wrapSecretForTransfer"),
                source("Digital-Vault-Guardian", "artifacts/safevault/services/ownershipTransfer.service.ts", "ownershipTransfer.service"),
                source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/OwnershipTransferController.java", "OwnershipTransferController"),
                source("digitalvaultbe", "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/InitiateTransferRequest.java", "InitiateTransferRequest"),
            ),
            requiredArtifactName = "ownership-transfer-wrap.json",
            blockedPayloads = setOf("InitiateTransferRequest", "OwnershipTransferDTO", "TransferCode", "WrappedPayload"),
            guardrails = defaultGuardrails() + CryptoFixtureGuardrail.TransferCodeLocalOnly,
        ),
        requirement(
            id = "backend-share-wrap",
            surface = CryptoFixtureSurface.BackendShareWrap,
            featureIds = setOf(
                MelreDorFeatureId.KMS_SECURITY,
                MelreDorFeatureId.NOMINEE_PORTAL_CRYPTO_RELEASE,
                MelreDorFeatureId.LIVING_SHARES,
            ),
            directions = setOf(
                CryptoFixtureDirection(CryptoFixtureProducer.BackendJava, CryptoFixtureConsumer.AndroidKotlin),
            ),
            primitives = setOf(
                CryptoFixturePrimitive.EcdhEsHkdfSha256Aes256Gcm,
                CryptoFixturePrimitive.RsaOaep256Aes256Gcm,
                CryptoFixturePrimitive.ShamirSecretShareTransportOnly,
            ),
            sensitiveFields = setOf("vaultKeyB64", "wrappedKey", "privateKey", "publicKey", "ciphertext"),
            sourceReferences = listOf(
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/sharing/service/ShareCryptoService.java", "ShareCryptoService"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/kms/service/ShareCryptoService.java", "KmsShareCryptoService"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/sharing/controller/SecretSharingController.java", "SecretSharingController"),
                source("digitalvaultbe", "vault-bundle/src/main/java/com/example/digitalvault/sharing/service/SecretSharingService.java", "SecretSharingService"),
            ),
            requiredArtifactName = "backend-share-wrap.json",
            blockedPayloads = setOf("CreateSharesRequest", "RotateSharesRequest", "ReconstructResponse", "ReleasedShareCiphertext"),
            guardrails = defaultGuardrails() +
                CryptoFixtureGuardrail.BackendStoresCiphertextOnly +
                CryptoFixtureGuardrail.AndroidNeverUploadsPlaintextVaultKey,
        ),
        requirement(
            id = "legacy-v1-ciphertext-read",
            surface = CryptoFixtureSurface.LegacyCiphertextV1,
            featureIds = setOf(MelreDorFeatureId.VAULT_ITEM_MANAGEMENT, MelreDorFeatureId.LEGACY_MEDIA),
            directions = setOf(
                CryptoFixtureDirection(CryptoFixtureProducer.TypeScriptReference, CryptoFixtureConsumer.AndroidKotlin),
            ),
            primitives = setOf(
                CryptoFixturePrimitive.Aes256GcmLegacyReadOnly,
                CryptoFixturePrimitive.Aes256CtrHmacSha256LegacyReadOnly,
            ),
            sensitiveFields = setOf("iv", "authTag", "ciphertext", "masterKey"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultCrypto.ts", "_decryptV1Legacy"),
            ),
            requiredArtifactName = "legacy-v1-ciphertext-read.json",
            blockedPayloads = setOf("LegacyVaultCiphertext", "LegacyReleaseResponse"),
            guardrails = defaultGuardrails() + CryptoFixtureGuardrail.ReadOnlyLegacyDecrypt,
        ),
        requirement(
            id = "api-payload-envelope",
            surface = CryptoFixtureSurface.ApiPayloadEnvelope,
            featureIds = setOf(
                MelreDorFeatureId.VAULT_ITEM_MANAGEMENT,
                MelreDorFeatureId.DOCUMENT_VAULT,
                MelreDorFeatureId.KMS_SECURITY,
            ),
            directions = bidirectionalTypescriptKotlin(),
            primitives = setOf(CryptoFixturePrimitive.XChaCha20Poly1305, CryptoFixturePrimitive.HmacSha256),
            sensitiveFields = setOf("payload", "signature", "nonce", "ciphertext"),
            sourceReferences = listOf(
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/apiClient.ts", "encryptApiPayload"),
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultCrypto.ts", "signApiRequest"),
            ),
            requiredArtifactName = "api-payload-envelope.json",
            blockedPayloads = setOf("EncryptedApiPayload", "SignedApiResponse", "UniversalEncryptedEnvelope"),
        ),
        requirement(
            id = "crypto-redaction-policy",
            surface = CryptoFixtureSurface.RedactionPolicy,
            featureIds = vaultFeatureIds() + setOf(
                MelreDorFeatureId.KMS_SECURITY,
                MelreDorFeatureId.NOMINEE_PORTAL_CRYPTO_RELEASE,
            ),
            directions = setOf(
                CryptoFixtureDirection(CryptoFixtureProducer.AndroidKotlin, CryptoFixtureConsumer.RedactionPolicy),
            ),
            primitives = setOf(CryptoFixturePrimitive.HmacSha256),
            sensitiveFields = sensitiveFixtureFields,
            sourceReferences = listOf(
                source("lifewynand", "app/src/main/java/com/melredor/android/core/security/Redactor.kt", "Redactor"),
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/vaultCrypto.ts", "SVAULT:v2"),
                source("Digital-Vault-Guardian", "artifacts/safevault/utils/documentCrypto.ts", "EncryptedDocument"),
            ),
            requiredArtifactName = "crypto-redaction-policy.json",
            blockedPayloads = setOf("RawCryptoFixtureLog", "PlaintextVectorDump"),
            guardrails = defaultGuardrails() + CryptoFixtureGuardrail.RedactionRequired,
        ),
    )

    /**
     * This is the union of every requirement's blocked payload names, in first-seen order, with
     * any repeats across requirements collapsed into one entry. It is computed once, so it
     * reflects `requirements` exactly as listed above.
     */
    val parkedPayloads: Set<String> = requirements.flatMapTo(linkedSetOf()) { it.blockedPayloads }

    /**
     * This check looks only at the static plan, not at any evidence. Each condition adds at most
     * one code, because the result is a set. A code therefore says that some requirement broke the
     * rule, not which one or how many did. The plan is immutable, so the outcome can only change
     * if `Redactor.isSensitiveKey` answers differently.
     */
    fun validationIssues(): Set<CryptoFixtureValidationCode> {
        val issues = linkedSetOf<CryptoFixtureValidationCode>()

        if ("crypto-fixture-parity" !in contractGateIds) {
            issues += CryptoFixtureValidationCode.MissingContractGate
        }
        if (requirements.isEmpty()) {
            issues += CryptoFixtureValidationCode.MissingRequirement
        }
        // Duplicate ids are found by comparing sizes. For example, nine ids that collapse to eight
        // distinct ones give 8 != 9, which flags `DuplicateFixtureId`.
        if (requirements.map { it.id }.toSet().size != requirements.size) {
            issues += CryptoFixtureValidationCode.DuplicateFixtureId
        }
        if (requirements.any { it.sourceReferences.isEmpty() }) {
            issues += CryptoFixtureValidationCode.MissingSourceReference
        }
        if (requirements.any { it.directions.isEmpty() }) {
            issues += CryptoFixtureValidationCode.MissingRequiredDirection
        }
        // The four guardrail checks test for membership only. Extra guardrails such as
        // `ReleaseCodeLocalOnly` neither help nor hurt here.
        if (requirements.any { !it.guardrails.contains(CryptoFixtureGuardrail.NoPlaintextSecrets) }) {
            issues += CryptoFixtureValidationCode.PlaintextSecretAllowed
        }
        if (requirements.any { !it.guardrails.contains(CryptoFixtureGuardrail.TamperFailureRequired) }) {
            issues += CryptoFixtureValidationCode.MissingTamperFailure
        }
        if (requirements.any { !it.guardrails.contains(CryptoFixtureGuardrail.WrongKeyFailureRequired) }) {
            issues += CryptoFixtureValidationCode.MissingWrongKeyFailure
        }
        if (requirements.any { !it.guardrails.contains(CryptoFixtureGuardrail.RealReferenceGeneratedVectorRequired) }) {
            issues += CryptoFixtureValidationCode.MissingReferenceGeneration
        }
        // Each requirement's artifact name must pass the same path rules later applied to evidence
        // paths. A catalogue entry whose file name contains, say, "token" would fail here before
        // any evidence is considered.
        if (requirements.any { !isSafeArtifactPath(it.requiredArtifactName) }) {
            issues += CryptoFixtureValidationCode.UnsafeArtifactPath
        }
        // This delegates to the redactor. If the redactor stops treating any catalogue field name
        // as sensitive, `MissingRedactionField` is raised.
        if (sensitiveFixtureFields.any { !Redactor.isSensitiveKey(it) }) {
            issues += CryptoFixtureValidationCode.MissingRedactionField
        }

        return issues
    }

    /**
     * `evidence` is traversed twice, once by `groupBy` and once by `forEach`. A single-pass
     * iterable would therefore look empty on the second traversal. Issues are collected as a set
     * of codes with no fixture attached, so one bad record and many bad records give the same
     * result.
     */
    fun readinessIssues(evidence: Iterable<CryptoFixtureEvidence>): Set<CryptoFixtureReadinessIssue> {
        val issues = linkedSetOf<CryptoFixtureReadinessIssue>()
        // `associateBy` keeps the last requirement for a repeated id. That is harmless while ids
        // stay unique, as `validationIssues` checks.
        val requirementsById = requirements.associateBy { it.id }
        val evidenceByFixture = evidence.groupBy { it.fixtureId }

        // The per-record checks apply to every record, including records whose `fixtureId` matches
        // no requirement. Such a record can report both `UnknownFixtureEvidence` and path or
        // generation problems.
        evidence.forEach { item ->
            if (item.fixtureId !in requirementsById) {
                issues += CryptoFixtureReadinessIssue.UnknownFixtureEvidence
            }
            // A blank path is reported only as `MissingArtifactPath`. The `else` keeps it from
            // also being counted as unsafe, even though `isSafeArtifactPath` would reject it too.
            if (item.artifactPath.isBlank()) {
                issues += CryptoFixtureReadinessIssue.MissingArtifactPath
            } else if (!isSafeArtifactPath(item.artifactPath)) {
                issues += CryptoFixtureReadinessIssue.UnsafeArtifactPath
            }
            if (item.containsPlaintextSecrets) {
                issues += CryptoFixtureReadinessIssue.EvidenceAllowsPlaintextSecrets
            }
            if (!item.generatedByReferenceImplementation) {
                issues += CryptoFixtureReadinessIssue.EvidenceNotReferenceGenerated
            }
        }

        // Coverage is checked per requirement and then per direction. A requirement can have
        // evidence yet still lack a record for one of its directions.
        requirements.forEach { requirement ->
            val items = evidenceByFixture[requirement.id].orEmpty()
            if (items.isEmpty()) {
                issues += CryptoFixtureReadinessIssue.MissingRequirementEvidence
            }

            // Each direction needs at least one record whose producer and consumer both match. For
            // example, a bidirectional requirement with only a TypeScriptReference→AndroidKotlin
            // record has no match for AndroidKotlin→TypeScriptReference, and that adds both
            // `MissingProducer` and `MissingConsumer`.
            requirement.directions.forEach { direction ->
                val matching = items.filter {
                    it.producer == direction.producer && it.consumer == direction.consumer
                }
                // One missing direction always adds both codes together, because this code cannot
                // tell which side is absent.
                if (matching.isEmpty()) {
                    issues += CryptoFixtureReadinessIssue.MissingProducer
                    issues += CryptoFixtureReadinessIssue.MissingConsumer
                }
                // Only records matching the direction are checked for tamper and wrong-key
                // verification. Each requirement here carries both guardrails, so every matching
                // record must verify both failures. Records for other directions or unknown
                // fixtures are never checked this way.
                matching.forEach { item ->
                    if (CryptoFixtureGuardrail.TamperFailureRequired in requirement.guardrails && !item.verifiesTamperFailure) {
                        issues += CryptoFixtureReadinessIssue.MissingTamperFailure
                    }
                    if (CryptoFixtureGuardrail.WrongKeyFailureRequired in requirement.guardrails && !item.verifiesWrongKeyFailure) {
                        issues += CryptoFixtureReadinessIssue.MissingWrongKeyFailure
                    }
                }
            }
        }

        return issues
    }

    /**
     * `&&` short-circuits, so the evidence is not examined at all when the static plan already has
     * validation issues. It returns true only when both issue sets are empty.
     */
    fun isReadyForVaultImplementation(evidence: Iterable<CryptoFixtureEvidence>): Boolean {
        return validationIssues().isEmpty() && readinessIssues(evidence).isEmpty()
    }

    /**
     * The search is linear and returns the first requirement with this surface. It throws
     * `IllegalArgumentException` instead of returning null, so callers can assume every surface in
     * the catalogue resolves. A surface with no registered requirement fails fast.
     */
    fun requirementFor(surface: CryptoFixtureSurface): CryptoFixtureRequirement {
        return requirements.firstOrNull { it.surface == surface }
            ?: throw IllegalArgumentException("No crypto fixture requirement registered for $surface.")
    }

    /**
     * A name counts as sensitive if it is an exact, case-sensitive match in the local set, or if
     * the redactor accepts it by its own rules. Either one is enough.
     */
    fun isSensitiveFixtureField(field: String): Boolean {
        return field in sensitiveFixtureFields || Redactor.isSensitiveKey(field)
    }

    /**
     * This is an exact string lookup, so a difference in case or surrounding whitespace gives
     * false.
     */
    fun isParkedPayload(payload: String): Boolean {
        return payload in parkedPayloads
    }

    /**
     * The input is trimmed first, so leading spaces cannot hide an absolute path; "  /abs.json"
     * becomes "/abs.json" and is rejected. The `..` test works on whole "/"-separated segments, so
     * "fixtures/../x.json" is rejected while "fixtures/..x.json" is not. The final substring tests
     * are case-insensitive: "fixtures/Token-map.json" lowercases to contain "token" and returns
     * false.
     */
    fun isSafeArtifactPath(path: String): Boolean {
        val normalized = path.trim()
        if (normalized.isBlank()) return false
        if (normalized.startsWith("/")) return false
        if (normalized.split("/").contains("..")) return false
        val lower = normalized.lowercase()
        return "localhost" !in lower &&
            ".local" !in lower &&
            "secret" !in lower &&
            "password" !in lower &&
            "token" !in lower &&
            "private" !in lower &&
            "plaintext" !in lower
    }

    /**
     * This gives the catalogue entries a named-argument constructor with `defaultGuardrails()` as
     * the default. Entries that pass their own guardrails must add to that set rather than replace
     * it, or the validation checks fail.
     */
    private fun requirement(
        id: String,
        surface: CryptoFixtureSurface,
        featureIds: Set<MelreDorFeatureId>,
        directions: Set<CryptoFixtureDirection>,
        primitives: Set<CryptoFixturePrimitive>,
        sensitiveFields: Set<String>,
        sourceReferences: List<CryptoFixtureSourceReference>,
        requiredArtifactName: String,
        blockedPayloads: Set<String>,
        guardrails: Set<CryptoFixtureGuardrail> = defaultGuardrails(),
    ): CryptoFixtureRequirement {
        return CryptoFixtureRequirement(
            id = id,
            surface = surface,
            featureIds = featureIds,
            directions = directions,
            primitives = primitives,
            guardrails = guardrails,
            sensitiveFields = sensitiveFields,
            sourceReferences = sourceReferences,
            requiredArtifactName = requiredArtifactName,
            blockedPayloads = blockedPayloads,
        )
    }

    /**
     * A new set is built on every call. Callers can therefore combine it with `+` into
     * per-requirement sets without affecting other requirements.
     */
    private fun defaultGuardrails(): Set<CryptoFixtureGuardrail> {
        return setOf(
            CryptoFixtureGuardrail.NoPlaintextSecrets,
            CryptoFixtureGuardrail.NoDeterministicRandomness,
            CryptoFixtureGuardrail.CrossSurfaceRoundTripRequired,
            CryptoFixtureGuardrail.TamperFailureRequired,
            CryptoFixtureGuardrail.WrongKeyFailureRequired,
            CryptoFixtureGuardrail.RealReferenceGeneratedVectorRequired,
            CryptoFixtureGuardrail.NoLocalhostOrEnvironmentValues,
        )
    }

    /**
     * These are the two directions used by most requirements: a vector made by the TypeScript
     * reference must be consumed by Kotlin, and the reverse. `readinessIssues` needs a matching
     * evidence record for each of them.
     */
    private fun bidirectionalTypescriptKotlin(): Set<CryptoFixtureDirection> {
        return setOf(
            CryptoFixtureDirection(CryptoFixtureProducer.TypeScriptReference, CryptoFixtureConsumer.AndroidKotlin),
            CryptoFixtureDirection(CryptoFixtureProducer.AndroidKotlin, CryptoFixtureConsumer.TypeScriptReference),
        )
    }

    /**
     * This shared feature set is used by the vault-asset requirement and, extended with two more
     * ids, by the redaction-policy requirement.
     */
    private fun vaultFeatureIds(): Set<MelreDorFeatureId> {
        return setOf(
            MelreDorFeatureId.VAULT_ITEM_MANAGEMENT,
            MelreDorFeatureId.DOCUMENT_VAULT,
            MelreDorFeatureId.BANKING_VAULT,
            MelreDorFeatureId.PROPERTY_VAULT,
            MelreDorFeatureId.INSURANCE_VAULT,
            MelreDorFeatureId.MEDICAL_VAULT,
            MelreDorFeatureId.CREDENTIALS_VAULT,
            MelreDorFeatureId.CRYPTO_VAULT,
            MelreDorFeatureId.KNOWLEDGE_VAULT,
            MelreDorFeatureId.LEGACY_MEDIA,
            MelreDorFeatureId.EMERGENCY_VAULT,
        )
    }

    /**
     * This wraps the three strings as a reference to a symbol in a source file of a named
     * repository. It only records that reference; nothing here reads or resolves the path.
     */
    private fun source(
        repository: String,
        path: String,
        symbol: String,
    ): CryptoFixtureSourceReference {
        return CryptoFixtureSourceReference(
            repository = repository,
            path = path,
            symbol = symbol,
        )
    }
}
