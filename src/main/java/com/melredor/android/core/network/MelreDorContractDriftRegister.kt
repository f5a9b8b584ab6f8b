/*
 * Keeps a fixed register of fourteen contract-drift records. Each record ties one backend contract
 * gate to an endpoint, the endpoint families and feature ids it touches, the backend source files
 * it draws on, a severity, a native decision and the payload names it holds back. The records list
 * is built once when the object initializes, and every other property is derived from it right
 * afterwards, in declaration order, and never changes. Query functions answer three questions from
 * those values: which records touch a family or feature id, whether a family or endpoint has
 * payload DTOs blocked, and which record a gate id names.
 */
package com.melredor.android.core.network

/**
 * As a Kotlin object this is a single instance whose property initializers run once, on first
 * access, from top to bottom. That order is what the derived values rely on. recordsById,
 * recordIds, the two blocking lists and affectedFamilies all read records, so each must stay
 * declared after it; moved above it, one would see records still unassigned during initialization.
 * Building records also reads nested objects of the endpoint catalog, so those are initialized on
 * this first access if they were not already. Nothing is reassigned afterwards, so repeated
 * queries with the same argument give the same answer.
 */
object MelreDorContractDriftRegister {
    /**
     * Order here is the order every lookup below returns, so callers that render or log records
     * see them in this sequence. Ids must be unique: recordsById keeps only the last record for a
     * repeated id and recordIds collapses it, so a duplicate would silently hide a record from
     * requireRecord. Each record's contractGateId equals its own id, which recordForBacklogGate
     * relies on. The ids refer to constants declared further down. That only works because those
     * are const vals inlined at compile time; as plain vals they would still be null while this
     * list is built.
     */
    val records: List<ContractDriftRecord> = listOf(
        ContractDriftRecord(
            id = GateAuthResponseNames,
            title = "Auth response names and envelope shape",
            endpoint = MelreDorEndpointCatalog.Auth.login,
            affectedFamilies = setOf(EndpointFamily.AuthSession, EndpointFamily.DeviceTrust),
            affectedFeatureIds = setOf(
                "account_registration",
                "email_otp_verification",
                "owner_login_mfa",
                "password_recovery",
                "recovery_phrase",
                "biometric_unlock",
                "device_trust"
            ),
            sourceReferences = listOf(
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/controller/AuthController.java",
                    "AuthController"
                ),
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/dto/RegisterResponse.java",
                    "RegisterResponse"
                ),
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/dto/LoginResponse.java",
                    "LoginResponse"
                )
            ),
            severity = ContractDriftSeverity.Critical,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateAuthResponseNames,
            swaggerSource = "digitalvaultbe generated OpenAPI from authentication-service AuthController",
            fixtureName = "auth-login-register-response.pending.json",
            blockedPayloads = setOf("RegisterResponse", "LoginResponse", "TokenResponse", "MfaVerifyRequest"),
            note = "Auth controllers return raw DTOs with MFA challenge/token fields that must be frozen before native payload models ship. " +
                "Seven Auth routes were nonetheless catalogued as ApiEnvelope until 2026-08-21, which turned every 200 from password reset and " +
                "biometric login into an ApiResult.Failure."
        ),
        ContractDriftRecord(
            id = GateBiometricChallengeResponse,
            title = "Biometric challenge-response key material",
            endpoint = MelreDorEndpointCatalog.Auth.biometricChallenge,
            affectedFamilies = setOf(EndpointFamily.AuthSession, EndpointFamily.DeviceTrust),
            affectedFeatureIds = setOf("biometric_unlock", "device_trust", "security_setup"),
            sourceReferences = listOf(
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/controller/AuthController.java",
                    "AuthController.biometricChallenge"
                ),
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/dto/BiometricEnrollRequest.java",
                    "BiometricEnrollRequest"
                ),
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/dto/BiometricChallengeResponse.java",
                    "BiometricChallengeResponse"
                ),
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/dto/BiometricLoginRequest.java",
                    "BiometricLoginRequest"
                )
            ),
            severity = ContractDriftSeverity.Critical,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateBiometricChallengeResponse,
            swaggerSource = "digitalvaultbe generated OpenAPI from biometric auth DTO records",
            fixtureName = "auth-biometric-challenge-response.pending.json",
            blockedPayloads = setOf("BiometricEnrollRequest", "BiometricChallengeResponse", "BiometricLoginRequest"),
            note = "Backend biometric DTOs specify raw Ed25519 public-key and signature bytes; Android key generation " +
                "and signing must match before payload DTOs are enabled."
        ),
        ContractDriftRecord(
            id = GateNomineePortalAuth,
            title = "Nominee portal auth DTO drift",
            endpoint = MelreDorEndpointCatalog.NomineePortal.verifyOtp,
            affectedFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.ContactsNominees),
            affectedFeatureIds = setOf(
                "nominee_portal_auth",
                "nominee_portal_dashboard",
                "nominee_portal_claims",
                "nominee_portal_crypto_release",
                "nominees"
            ),
            sourceReferences = listOf(
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineePortalController.java",
                    "NomineePortalController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/RequestOtpRequest.java",
                    "RequestOtpRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/VerifyOtpRequest.java",
                    "VerifyOtpRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/NomineeSessionResponse.java",
                    "NomineeSessionResponse"
                )
            ),
            severity = ContractDriftSeverity.Critical,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateNomineePortalAuth,
            swaggerSource = "digitalvaultbe generated OpenAPI from nominee portal controller and DTOs",
            fixtureName = "nominee-portal-auth-session.pending.json",
            blockedPayloads = setOf("RequestOtpRequest", "VerifyOtpRequest", "NomineeSessionResponse", "NomineeClaimResponse"),
            note = "Backend portal auth currently expects nomineeId/userId UUIDs plus OTP/device metadata; native must not " +
                "assume older grant-code or email-only portal contracts."
        ),
        ContractDriftRecord(
            id = GateNomineePortalAccess,
            title = "Nominee portal claims, document access, and released-key contract",
            endpoint = MelreDorEndpointCatalog.NomineePortal.requestDocumentAccess,
            affectedFamilies = setOf(
                EndpointFamily.NomineePortal,
                EndpointFamily.CryptoKeyRelease,
                EndpointFamily.VaultDocuments,
                EndpointFamily.Verification
            ),
            affectedFeatureIds = setOf(
                "claim_assistant",
                "nominee_portal_dashboard",
                "nominee_portal_claims",
                "nominee_portal_legacy_access",
                "nominee_portal_crypto_release",
                "ownership_transfer_portal"
            ),
            sourceReferences = listOf(
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineePortalController.java",
                    "NomineePortalController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeVerificationController.java",
                    "NomineeVerificationController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeLegacyController.java",
                    "NomineeLegacyController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/OwnershipTransferController.java",
                    "OwnershipTransferController"
                ),
                source(
                    "api-gateway/src/main/java/com/example/digitalvault/config/SecurityConfig.java",
                    "ACCOUNTLESS_PORTAL_PATHS"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/config/SecurityConfig.java",
                    "PORTAL_PATHS"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/ClaimService.java",
                    "ClaimService"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/model/ClaimStatus.java",
                    "ClaimStatus"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/model/DocumentAccessState.java",
                    "DocumentAccessState"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/RequestDocumentAccessRequest.java",
                    "RequestDocumentAccessRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/DocumentAccessRequestDTO.java",
                    "DocumentAccessRequestDTO"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/CreateClaimRequest.java",
                    "CreateClaimRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/ClaimDTO.java",
                    "ClaimDTO"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/ReleasedKeyDTO.java",
                    "ReleasedKeyDTO"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/LegacyReleaseResponse.java",
                    "LegacyReleaseResponse"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/OwnershipTransferDTO.java",
                    "OwnershipTransferDTO"
                )
            ),
            severity = ContractDriftSeverity.Critical,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateNomineePortalAccess,
            swaggerSource = "digitalvaultbe generated OpenAPI from nominee portal, legacy, and ownership-transfer controllers",
            fixtureName = "nominee-portal-access-claims-release.pending.json",
            blockedPayloads = setOf(
                "RequestDocumentAccessRequest",
                "DocumentAccessRequestDTO",
                "CreateClaimRequest",
                "ClaimDTO",
                "NomineeAssetView",
                "WorkflowStatusResponse",
                "WorkflowStep",
                "ReleasedKeyDTO",
                "LegacyReleaseResponse",
                "OwnershipTransferDTO",
                "MultipartClaimDocumentUpload",
                "MultipartNomineeVerificationDocumentUpload"
            ),
            note = "Gateway-backed portal JWT routes cover dashboard/assets/workflow, nominee verification start/upload, " +
                "document-access request/status, claims, claim documents, and released keys; owner/rule-engine approval, key deposit, " +
                "claim decisions, and ownership-transfer routes share /nominee/** but require owner OAuth, while inheritance-only legacy/graph reads " +
                "must stay parked until gateway accountless allowlist parity is explicit."
        ),
        ContractDriftRecord(
            id = GateControlledDisclosureOwnerContinuity,
            title = "Controlled disclosure owner-continuity route contract",
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.initiateOwnershipTransfer,
            affectedFamilies = setOf(
                EndpointFamily.ControlledDisclosure,
                EndpointFamily.CryptoKeyRelease,
                EndpointFamily.ContactsNominees,
                EndpointFamily.NomineePortal,
                EndpointFamily.Notifications
            ),
            affectedFeatureIds = setOf(
                "executor_setup",
                "executor_portal",
                "emergency_access",
                "living_shares",
                "ownership_transfer_owner",
                "ownership_transfer_portal",
                "family_outreach",
                "nominee_portal_crypto_release"
            ),
            sourceReferences = listOf(
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/ExecutorController.java",
                    "ExecutorController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/ExecutorTaskController.java",
                    "ExecutorTaskController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/EmergencyAccessController.java",
                    "EmergencyAccessController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/LivingShareController.java",
                    "LivingShareController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/OwnershipTransferController.java",
                    "OwnershipTransferController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeOutreachController.java",
                    "NomineeOutreachController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/ExecutorPortalController.java",
                    "ExecutorPortalController"
                ),
                source(
                    "api-gateway/src/main/java/com/example/digitalvault/config/SecurityConfig.java",
                    "ACCOUNTLESS_PORTAL_PATHS"
                ),
                source(
                    "api-gateway/src/main/java/com/example/digitalvault/config/StepUpAuthFilter.java",
                    "StepUpAuthFilter"
                )
            ),
            severity = ContractDriftSeverity.Critical,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateControlledDisclosureOwnerContinuity,
            swaggerSource = "digitalvaultbe generated OpenAPI from inheritance owner-continuity controllers",
            fixtureName = "controlled-disclosure-owner-continuity.pending.json",
            blockedPayloads = setOf(
                "ExecutorConfigRequest",
                "ExecutorConfigDTO",
                "ExecutorTaskRequest",
                "ExecutorTaskDTO",
                "ExecutorTaskStatusRequest",
                "EmergencyConfigRequest",
                "EmergencyConfigDTO",
                "BreakGlassRequest",
                "BreakGlassResponse",
                "CreateLivingShareRequest",
                "LivingShareDTO",
                "InitiateTransferRequest",
                "OwnershipTransferDTO",
                "NomineeOutreachRequest",
                "NomineeOutreachDTO",
                "NomineeOutreachPublicView",
                "NomineeOutreachAckRequest",
                "ExecutorPortalOtpRequest",
                "ExecutorPortalVerifyRequest",
                "ExecutorPortalSessionResponse"
            ),
            note = "Owner OAuth routes for executor config/tasks, emergency setup, living shares, ownership transfer, " +
                "and family outreach are indexed as metadata only. Accountless executor portal, emergency break-glass, " +
                "outreach acknowledgement, nominee legacy/graph, claim decisions, key deposits, repository work, UI, " +
                "and payload DTOs stay parked. Android must redact recipient identity, executor/emergency contacts, " +
                "wrapped key material, wrapped payloads, release/transfer codes, and owner-authored free text; transfer " +
                "accept also remains gated until recipient-party authorization is verified end to end."
        ),
        ContractDriftRecord(
            id = GateUploadContracts,
            title = "Upload contract shape across document, verification, and profile images",
            endpoint = endpoint(
                HttpMethod.POST,
                "/documents/upload-url",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.VaultDocuments,
                ResponseShape.PlainJson
            ),
            affectedFamilies = setOf(
                EndpointFamily.VaultDocuments,
                EndpointFamily.Verification,
                EndpointFamily.OwnerProfile,
                EndpointFamily.MobileEnhanced
            ),
            affectedFeatureIds = setOf(
                "smart_upload",
                "document_vault",
                "verification_documents",
                "owner_profile",
                "ai_document_extraction"
            ),
            sourceReferences = listOf(
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java",
                    "DocumentController.getUploadUrl"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java",
                    "DocumentController.saveDocument"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/verification/controller/VerificationController.java",
                    "VerificationController.uploadDocument"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/NomineeVerificationController.java",
                    "NomineeVerificationController.uploadDocument"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateUploadContracts,
            swaggerSource = "digitalvaultbe generated OpenAPI from vault and nominee verification upload controllers",
            fixtureName = "documents-upload-contracts.pending.json",
            blockedPayloads = setOf("UploadUrlRequest", "SaveDocumentRequest", "MultipartDocumentUpload", "ProfileImageUpload"),
            note = "Document save uses JSON upload-url/save DTOs while nominee verification upload is multipart; encrypted metadata " +
                "and plain-JSON response shapes must be verified per flow."
        ),
        ContractDriftRecord(
            id = GateCryptoFixtureParity,
            title = "Crypto compatibility fixture parity",
            endpoint = endpoint(
                HttpMethod.POST,
                "/vault/items",
                AuthScope.OwnerBearer,
                BodyKind.Json,
                EndpointFamily.VaultDocuments,
                ResponseShape.PlainJson
            ),
            affectedFamilies = setOf(
                EndpointFamily.VaultDocuments,
                EndpointFamily.CryptoKeyRelease,
                EndpointFamily.NomineePortal,
                EndpointFamily.Verification
            ),
            affectedFeatureIds = setOf(
                "vault_item_management",
                "document_vault",
                "kms_security",
                "nominee_portal_crypto_release",
                "ownership_transfer_owner",
                "ownership_transfer_portal",
                "living_shares",
                "emergency_access",
                "verification_documents"
            ),
            sourceReferences = listOf(
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/vault/controller/VaultController.java",
                    "VaultController"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/vault/dto/CreateVaultItemRequest.java",
                    "CreateVaultItemRequest"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/vault/dto/EncryptedPayload.java",
                    "EncryptedPayload"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java",
                    "DocumentController"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/document/service/StorageService.java",
                    "StorageService"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/sharing/service/ShareCryptoService.java",
                    "ShareCryptoService"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/sharing/dto/CreateSharesRequest.java",
                    "CreateSharesRequest"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/kms/service/ShareCryptoService.java",
                    "KmsShareCryptoService"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/LivingShareService.java",
                    "LivingShareService"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/service/EmergencyAccessService.java",
                    "EmergencyAccessService"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/controller/OwnershipTransferController.java",
                    "OwnershipTransferController"
                )
            ),
            severity = ContractDriftSeverity.Critical,
            nativeDecision = NativeContractDecision.BlockMobileProductionPath,
            contractGateId = GateCryptoFixtureParity,
            swaggerSource = "Digital-Vault-Guardian TypeScript crypto utilities plus digitalvaultbe vault/document/share controllers",
            fixtureName = "crypto-fixture-parity.pending.json",
            blockedPayloads = setOf(
                "CreateVaultItemRequest",
                "UpdateVaultItemRequest",
                "VaultItemResponse",
                "EncryptedPayload",
                "EncryptedDocument",
                "UploadUrlRequest",
                "SaveDocumentRequest",
                "DownloadUrlResponse",
                "ReleasedKeyDTO",
                "CreateLivingShareRequest",
                "EmergencyConfigRequest",
                "InitiateTransferRequest",
                "OwnershipTransferDTO",
                "CreateSharesRequest",
                "RotateSharesRequest",
                "ReconstructResponse"
            ),
            note = "Vault, document, nominee-release, living-share, emergency, ownership-transfer, KMS, and share DTOs stay blocked " +
                "until Android and the TypeScript reference exchange real no-secret golden vectors for SVAULT v2 " +
                "XChaCha20-Poly1305, scrypt-wrapped DEK envelopes, HKDF category/asset keys, document checksums, " +
                "release/transfer-code wrapping, backend share wrapping, tamper failures, wrong-key failures, and " +
                "read-only legacy ciphertext support. Android must not ship fake crypto, plaintext vaultKey uploads, " +
                "localhost fixture paths, or production vault writes before this gate is closed."
        ),
        ContractDriftRecord(
            id = GateVaultReviewNudges,
            title = "Vault review nudge settings and cadence",
            endpoint = MelreDorEndpointCatalog.VaultReview.settings,
            affectedFamilies = setOf(EndpointFamily.VaultDocuments, EndpointFamily.Notifications),
            affectedFeatureIds = setOf("vault_review", "reminders", "notifications"),
            sourceReferences = listOf(
                source(
                    "platform-bundle/src/main/java/com/example/digitalvault/nudge/controller/VaultReviewReminderController.java",
                    "VaultReviewReminderController"
                ),
                source(
                    "platform-bundle/src/main/java/com/example/digitalvault/nudge/dto/VaultReviewReminderRequest.java",
                    "VaultReviewReminderRequest"
                ),
                source(
                    "platform-bundle/src/main/java/com/example/digitalvault/nudge/dto/VaultReviewReminderDTO.java",
                    "VaultReviewReminderDTO"
                )
            ),
            severity = ContractDriftSeverity.Medium,
            nativeDecision = NativeContractDecision.MetadataOnlyNoDto,
            contractGateId = GateVaultReviewNudges,
            swaggerSource = "digitalvaultbe generated OpenAPI from vault-review nudge controller",
            fixtureName = "vault-review-nudge-settings.pending.json",
            blockedPayloads = setOf("VaultReviewReminderRequest", "VaultReviewReminderDTO"),
            note = "Settings endpoints are controller-backed, but full vault-review UI and encrypted vault item review remain blocked " +
                "behind vault crypto fixtures."
        ),
        ContractDriftRecord(
            id = GateBillingProductionPath,
            title = "Billing native production path",
            endpoint = MelreDorEndpointCatalog.Billing.googleIapVerify,
            affectedFamilies = setOf(EndpointFamily.BillingEntitlements),
            affectedFeatureIds = setOf("billing_iap", "billing_checkout", "billing_plans", "paywall"),
            sourceReferences = listOf(
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/IapController.java",
                    "IapController.verifyGoogle"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/billing/gateway/PaymentGatewayRegistry.java",
                    "PaymentGatewayRegistry.forHostedCheckout"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/billing/controller/BillingController.java",
                    "BillingController.checkout"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockMobileProductionPath,
            contractGateId = GateBillingProductionPath,
            swaggerSource = "digitalvaultbe generated OpenAPI from billing IAP and hosted-checkout controllers",
            fixtureName = "billing-iap-google-verify.pending.json",
            blockedPayloads = setOf("IapVerifyRequest", "CheckoutSessionResponse", "VerifyPaymentRequest"),
            note = "Android production must use Google Play Billing verification and must not use hosted checkout or stub payment verification paths."
        ),
        ContractDriftRecord(
            id = GateRuleTriggerMapping,
            title = "Rule trigger mapping for inactivity, death, and release events",
            endpoint = MelreDorEndpointCatalog.RulesEngine.simulateTemplate,
            affectedFamilies = setOf(
                EndpointFamily.RulesEngine,
                EndpointFamily.CryptoKeyRelease,
                EndpointFamily.AliveCheck,
                EndpointFamily.Verification,
                EndpointFamily.WorkflowStatus,
                EndpointFamily.ContactsNominees,
                EndpointFamily.NomineePortal
            ),
            affectedFeatureIds = setOf(
                "rules_engine",
                "alive_check",
                "verification_start",
                "workflow_status",
                "nominee_portal_crypto_release",
                "living_shares",
                "verification_start"
            ),
            sourceReferences = listOf(
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/controller/RuleEngineController.java",
                    "RuleEngineController.simulate"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/model/TriggerEvent.java",
                    "TriggerEvent"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/model/ActionType.java",
                    "ActionType"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/CreateRuleRequest.java",
                    "CreateRuleRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/SimulateRuleRequest.java",
                    "SimulateRuleRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/service/RuleEngineService.java",
                    "RuleEngineService.validateActionTriggerCompatibility"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/service/ActionDispatcher.java",
                    "ActionDispatcher.dispatch"
                ),
                source(
                    "api-gateway/src/main/java/com/example/digitalvault/config/StepUpAuthFilter.java",
                    "StepUpAuthFilter"
                ),
                source(
                    "common/src/main/java/com/example/digitalvault/common/security/SecurityConstants.java",
                    "SecurityConstants.SCOPE_INTERNAL_RULE_EVALUATE"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateRuleTriggerMapping,
            swaggerSource = "digitalvaultbe generated OpenAPI from rule engine controller and DTOs",
            fixtureName = "rules-trigger-simulate.pending.json",
            blockedPayloads = setOf(
                "CreateRuleRequest",
                "UpdateRuleRequest",
                "SimulateRuleRequest",
                "RuleResponse",
                "ExecutionLogResponse"
            ),
            note = "Backend rule triggers are discrete enum values and death-sensitive actions are rejected unless the trigger is " +
                "DEATH_VERIFIED or SHARES_RELEASED. Customer Android may index owner `/rules` metadata but must not " +
                "ship rule payload DTOs, cross-owner simulation, or client-side execution until fixtures confirm " +
                "trigger/action JSON contracts, nested-route step-up coverage, bare create-route step-up drift, and " +
                "`rule:evaluate` internal scope behavior."
        ),
        ContractDriftRecord(
            id = GateApiEnvelopeRawResponse,
            title = "API envelope versus raw controller responses",
            endpoint = MelreDorEndpointCatalog.Documents.types,
            affectedFamilies = setOf(
                EndpointFamily.AuthSession,
                EndpointFamily.VaultDocuments,
                EndpointFamily.CryptoKeyRelease,
                EndpointFamily.AuditTimeline,
                EndpointFamily.Verification,
                EndpointFamily.RulesEngine,
                EndpointFamily.WorkflowStatus
            ),
            affectedFeatureIds = setOf(
                "account_registration",
                "owner_login_mfa",
                "document_vault",
                "smart_upload",
                "rules_engine",
                "workflow_status",
                "activity_audit",
                "verification_status"
            ),
            sourceReferences = listOf(
                source(
                    "common/src/main/java/com/example/digitalvault/common/ApiResponse.java",
                    "ApiResponse"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java",
                    "DocumentController.listDocumentTypes"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/verification/controller/VerificationController.java",
                    "VerificationController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/controller/RuleEngineController.java",
                    "RuleEngineController"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/controller/WorkflowController.java",
                    "WorkflowController"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/exception/GlobalExceptionHandler.java",
                    "GlobalExceptionHandler"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockUniversalEnvelopeAssumption,
            contractGateId = GateApiEnvelopeRawResponse,
            swaggerSource = "digitalvaultbe generated OpenAPI plus bundle exception handlers",
            fixtureName = "api-envelope-raw-response.pending.json",
            blockedPayloads = setOf("ApiEnvelope<T>", "ErrorEnvelope", "UniversalListEnvelope", "WorkflowResponse"),
            note = "Common ApiResponse exists, but multiple owner controllers and exception handlers return raw DTO/list/map bodies; " +
                "native transport must choose response shape per endpoint. " +
                "Reconciled for /auth on 2026-08-21: every AuthController method is ResponseEntity<Dto>, so the whole Auth block is PlainJson and " +
                "MelreDorEndpointCatalogAuthShapeTest pins it. The rest of the catalogue is still per-endpoint."
        ),
        ContractDriftRecord(
            id = GateUserIdTypeDrift,
            title = "User id Long versus UUID drift",
            endpoint = MelreDorEndpointCatalog.Auth.register,
            affectedFamilies = setOf(
                EndpointFamily.AuthSession,
                EndpointFamily.OwnerProfile,
                EndpointFamily.ContactsNominees,
                EndpointFamily.VaultDocuments,
                EndpointFamily.Verification,
                EndpointFamily.Notifications,
                EndpointFamily.RulesEngine,
                EndpointFamily.WorkflowStatus
            ),
            affectedFeatureIds = setOf(
                "account_registration",
                "owner_profile",
                "contacts",
                "nominees",
                "document_vault",
                "verification_start",
                "notifications",
                "rules_engine",
                "workflow_status"
            ),
            sourceReferences = listOf(
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/dto/RegisterResponse.java",
                    "RegisterResponse"
                ),
                source(
                    "authentication-service/src/main/java/com/example/digitalvault/controller/AuthController.java",
                    "AuthController.extractUserId"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/security/OwnerGuard.java",
                    "OwnerGuard.requireSelf"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/controller/ContactController.java",
                    "ContactController"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/controller/NomineeController.java",
                    "NomineeController"
                ),
                source(
                    "vault-bundle/src/main/java/com/example/digitalvault/document/controller/DocumentController.java",
                    "DocumentController.userId"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/verification/controller/VerificationController.java",
                    "VerificationController.getOwnerCases"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/verification/dto/request/StartVerificationRequest.java",
                    "StartVerificationRequest"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/controller/RuleEngineController.java",
                    "RuleEngineController.userId"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/rules/dto/SimulateRuleRequest.java",
                    "SimulateRuleRequest.ownerId"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/controller/WorkflowController.java",
                    "WorkflowController.simulate"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/dto/StartWorkflowRequest.java",
                    "StartWorkflowRequest.userId"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/workflow/dto/WorkflowResponse.java",
                    "WorkflowResponse.userId"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateUserIdTypeDrift,
            swaggerSource = "digitalvaultbe generated OpenAPI from auth, vault, and verification owner contracts",
            fixtureName = "identity-user-id-type-drift.pending.json",
            blockedPayloads = setOf(
                "RegisterResponse",
                "OwnerProfileRequest",
                "ContactCreateRequest",
                "ContactResponse",
                "NomineeCreateRequest",
                "NomineeResponse",
                "StartVerificationRequest",
                "SubmitContactResponseRequest",
                "RuleResponse",
                "SimulateRuleRequest",
                "WorkflowResponse",
                "StartWorkflowRequest",
                "DocumentOwnerPath"
            ),
            note = "Auth registration exposes Long userId while owner profile, contact/nominee CRUD, vault, notification, " +
                "verification, rules, and workflow status owner paths rely on JWT subject strings/UUIDs; native should derive " +
                "identity from the active token/profile rather than carrying path user ids, legacy " +
                "StartVerificationRequest.userId, or simulation ownerId. POST /workflows/simulate is the one exception " +
                "and is unblocked: its userId is a REQUIRED query parameter, so WorkflowSimulationRepository derives it " +
                "from the owner token and never from a screen. Backend gap: WorkflowController.simulate declares the " +
                "Jwt and never compares it to that parameter, so the route is cross-subject readable until it gains " +
                "OwnerGuard.requireSelf."
        ),
        ContractDriftRecord(
            id = GateDataRightsAccountDeletion,
            title = "Data-rights export and deletion safety contract",
            endpoint = MelreDorEndpointCatalog.DataRights.requestDeletion,
            affectedFamilies = setOf(EndpointFamily.ConsentPrivacy, EndpointFamily.OwnerProfile),
            affectedFeatureIds = setOf("data_export", "account_deletion", "legal_consent"),
            sourceReferences = listOf(
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/controller/DataRightsController.java",
                    "DataRightsController"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/service/UserDataRightsService.java",
                    "UserDataRightsService"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/model/DataExportRequest.java",
                    "DataExportRequest"
                ),
                source(
                    "identity-bundle/src/main/java/com/example/digitalvault/users/model/DeletionRequest.java",
                    "DeletionRequest"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GateDataRightsAccountDeletion,
            swaggerSource = "digitalvaultbe generated OpenAPI from identity-bundle DataRightsController",
            fixtureName = "data-rights-export-deletion.pending.json",
            blockedPayloads = setOf("DataExportRequest", "DeletionRequest", "PresignedExportUrl", "AccountDeletionStatus"),
            note = "Backend data-rights routes are owner-or-admin UUID path endpoints that accept format/reason as query parameters " +
                "and can reveal presigned export URLs; customer Android must derive the owner id from session/profile, " +
                "redact export URLs, preserve the 30-day grace/cancel window, treat terminal cancellation errors as " +
                "unverified server failures, and block payload DTOs until account-deletion fixtures are reviewed."
        ),
        ContractDriftRecord(
            id = GatePortalDisclosureFreeze,
            title = "Disclosure freeze and superseded-release visibility on the portal DTOs",
            endpoint = MelreDorEndpointCatalog.NomineePortal.releasedKeys,
            affectedFamilies = setOf(EndpointFamily.NomineePortal, EndpointFamily.CryptoKeyRelease),
            affectedFeatureIds = setOf(
                "nominee_portal_dashboard",
                "nominee_portal_legacy_access",
                "nominee_portal_crypto_release"
            ),
            sourceReferences = listOf(
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/ReleasedKeyDTO.java",
                    "ReleasedKeyDTO"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/NomineeDashboardResponse.java",
                    "NomineeDashboardResponse"
                ),
                source(
                    "inheritance-bundle/src/main/java/com/example/digitalvault/nominee/dto/portal/FamilyCenterResponse.java",
                    "FamilyCenterResponse"
                )
            ),
            severity = ContractDriftSeverity.High,
            nativeDecision = NativeContractDecision.BlockPayloadDtos,
            contractGateId = GatePortalDisclosureFreeze,
            swaggerSource = "digitalvaultbe generated OpenAPI from inheritance-bundle nominee portal DTOs",
            fixtureName = "nominee-portal-disclosure-freeze.pending.json",
            blockedPayloads = setOf("ReleasedKeyDTO", "NomineeDashboardResponse", "FamilyCenterResponse"),
            note = "The backend now composes a DISCLOSURE FREEZE over any case state, and keeps SUPERSEDED releases as rows rather " +
                "than deleting them, but the client cannot render either honestly yet. Android reads `released` on " +
                "ReleasedKeyDTO (the one field whose name is confirmed) and treats an explicit false as withdrawn — " +
                "it never offers that envelope for unwrapping, and never blames the nominee's Release Code for the " +
                "owner's withdrawal. " +
                "Three things are still MISSING from the responses this client reads and must not be guessed: " +
                "(1) the supersession timestamp on ReleasedKeyDTO, so the portal can say WHEN a release was withdrawn " +
                "rather than only that it was — expected alongside `released`, name unconfirmed (supersededAt / " +
                "revokedAt / replacedAt); " +
                "(2) a freeze flag on the portal snapshot the survivor loads first — NomineeDashboardResponse and " +
                "FamilyCenterResponse — stating that disclosure is frozen independently of inheritanceStatus, since a " +
                "freeze composes with any case state and therefore cannot be inferred from it; " +
                "(3) the freeze's human-readable reason and, if bounded, its effective/until timestamps, so the " +
                "survivor is told why and for how long instead of meeting a bare refusal. " +
                "Until (2) lands the client can only infer a freeze from a 403/423 on the portal calls, which is what " +
                "`ApiResult.Failure.isDisclosureGateClosed` does — that renders 'not yet available' honestly but cannot " +
                "distinguish a freeze from a gate that has simply not opened."
        )
    )

    /**
     * Gate ids are plain kebab-case strings, and each is used three times: as a record's id, as
     * that record's contractGateId, and as an entry of backlogContractGateIds. Every use reads the
     * constant rather than repeating the literal, so changing a value here changes all three
     * together and keeps requireRecord and recordForBacklogGate consistent. This id names the
     * auth-response record, whose endpoint is the catalog's Auth.login entry. Its blocked payloads
     * share RegisterResponse with the user-id record, so that payload name appears under two gate
     * ids.
     */
    const val GateAuthResponseNames = "auth-response-names"
    /**
     * Names the biometric record, one of six rated Critical. Its two families, AuthSession and
     * DeviceTrust, are the same as the auth-response record's. DeviceTrust appears in no other
     * record, so recordsForFamily(DeviceTrust) returns exactly these two, auth-response first, and
     * blocksPayloadDtos for that family is decided by those two alone.
     */
    const val GateBiometricChallengeResponse = "biometric-challenge-response"
    /**
     * Names the nominee portal auth record, whose endpoint is the portal's verifyOtp entry. Its
     * ContactsNominees family also appears in the owner-continuity, rule-trigger and user-id
     * records, so recordsForFamily(ContactsNominees) returns four records, with this one first.
     */
    const val GateNomineePortalAuth = "nominee-portal-auth"
    /**
     * Names the nominee portal access record, which has sixteen source references, more than any
     * other record, and twelve blocked payload names covering claims, document access and released
     * keys. ReleasedKeyDTO is also blocked by the crypto-parity and disclosure-freeze records, so
     * that payload name appears under three gate ids, and a change to its contract touches all
     * three records.
     */
    const val GateNomineePortalAccess = "nominee-portal-access"
    /**
     * Names the owner-continuity record. It lists twenty blocked payload names, more than any
     * other record, and five families. One of them, ControlledDisclosure, is named by no other
     * record, so recordsForFamily(ControlledDisclosure) returns this record alone and
     * blocksPayloadDtos for that family depends only on it.
     */
    const val GateControlledDisclosureOwnerContinuity = "controlled-disclosure-owner-continuity"
    /**
     * Names the upload record, one of only two whose endpoint comes from the private endpoint
     * helper rather than the catalog. Its spec is POST /documents/upload-url with OwnerBearer
     * auth, a JSON body and a PlainJson response. It is also the only record naming
     * MobileEnhanced, so that family resolves to this record alone in recordsForFamily and
     * blocksPayloadDtos.
     */
    const val GateUploadContracts = "upload-contracts"
    /**
     * Names the crypto-parity record, the other locally built endpoint (POST /vault/items,
     * PlainJson). It is one of the two records whose decision is BlockMobileProductionPath. It is
     * rated Critical, while billing, the other production-path record, is High, so severity and
     * decision vary independently here and neither can be inferred from the other.
     */
    const val GateCryptoFixtureParity = "crypto-fixture-parity"
    /**
     * Names the vault-review record, the only one rated Medium and the only one whose decision is
     * MetadataOnlyNoDto. Whether it lands in payloadBlockingRecords is decided by the record's own
     * blocksPayloadDtos property, not by anything in this object.
     */
    const val GateVaultReviewNudges = "vault-review-nudges"
    /**
     * Names the billing record, the only one naming BillingEntitlements. recordsForFamily and
     * blocksPayloadDtos for that family therefore consult this record alone. Its endpoint is the
     * catalog's Billing.googleIapVerify entry.
     */
    const val GateBillingProductionPath = "billing-production-path"
    /**
     * Names the rule-trigger record, whose endpoint is the catalog's RulesEngine.simulateTemplate
     * entry. It touches seven families, tied with the API-envelope record and second only to the
     * user-id record's eight. The repeated feature id in its setOf is stored once, so
     * recordsForFeatureId still returns this record once.
     */
    const val GateRuleTriggerMapping = "rule-trigger-mapping"
    /**
     * Names the API-envelope record, the only one whose decision is
     * BlockUniversalEnvelopeAssumption. Its endpoint is the catalog's Documents.types entry.
     */
    const val GateApiEnvelopeRawResponse = "api-envelope-raw-response"
    /**
     * Names the user-id record. It touches eight families, more than any other record, and lists
     * thirteen source references. Its endpoint is the catalog's Auth.register entry. The three
     * Auth endpoints referenced in this register, login, biometricChallenge and register,
     * therefore belong to three different gates.
     */
    const val GateUserIdTypeDrift = "user-id-type-drift"
    /**
     * Names the data-rights record, the only one naming ConsentPrivacy, whose endpoint is the
     * catalog's DataRights.requestDeletion entry.
     */
    const val GateDataRightsAccountDeletion = "data-rights-account-deletion"
    /**
     * Names the disclosure-freeze record, which comes last both in records and in
     * backlogContractGateIds. Its endpoint is the portal's releasedKeys entry. Both of its
     * families, NomineePortal and CryptoKeyRelease, are shared with other records, so it never
     * answers a family query on its own.
     */
    const val GatePortalDisclosureFreeze = "portal-disclosure-freeze"

    /**
     * Index behind requireRecord, so an id lookup is a hash lookup instead of a scan of records.
     * It is private and read only by requireRecord, which recordForBacklogGate also goes through,
     * so callers get a record or an exception, never null. It holds the same record instances as
     * records, so a record found here is the very object that recordsForFamily and
     * recordsForFeatureId return.
     */
    private val recordsById: Map<String, ContractDriftRecord> = records.associateBy(ContractDriftRecord::id)
    /**
     * Every record id in records order, because mapTo into mutableSetOf fills a LinkedHashSet.
     * With the current fourteen records it holds fourteen ids, the same values in the same order
     * as backlogContractGateIds. The two are built separately, though, so they stay equal only
     * while both are edited together. It is typed as a read-only Set, and callers can test
     * membership here before calling requireRecord to avoid its exception.
     */
    val recordIds: Set<String> = records.mapTo(mutableSetOf(), ContractDriftRecord::id)
    /**
     * The records whose own blocksPayloadDtos property reports true, kept in records order and
     * computed once at initialization. Because records is a fixed listOf, this list stays
     * consistent with it for the object's lifetime. The blocksPayloadDtos(family) overload does
     * not read this list; it applies the same per-record property afresh to the records of one
     * family on every call.
     */
    val payloadBlockingRecords: List<ContractDriftRecord> = records.filter(ContractDriftRecord::blocksPayloadDtos)
    /**
     * Same pattern for the production-path property: the records whose blocksMobileProductionPath
     * reports true, in records order, fixed at initialization. No function in this object reads
     * it; it is exposed only as a property.
     */
    val mobileProductionBlockingRecords: List<ContractDriftRecord> = records.filter(ContractDriftRecord::blocksMobileProductionPath)
    /**
     * Ordered set of the gate ids the backlog names. Each currently resolves through
     * recordForBacklogGate because a record with the same id exists. linkedSetOf keeps insertion
     * order, which today matches records order, and silently drops a repeated id. The set is
     * listed by hand rather than derived from records, so adding a record does not add its gate
     * here. An id added here without a matching record would make recordForBacklogGate throw
     * IllegalArgumentException. Every entry is a const val, so building it never reads an
     * unassigned value.
     */
    val backlogContractGateIds: Set<String> = linkedSetOf(
        GateAuthResponseNames,
        GateBiometricChallengeResponse,
        GateNomineePortalAuth,
        GateNomineePortalAccess,
        GateControlledDisclosureOwnerContinuity,
        GateUploadContracts,
        GateCryptoFixtureParity,
        GateVaultReviewNudges,
        GateBillingProductionPath,
        GateRuleTriggerMapping,
        GateApiEnvelopeRawResponse,
        GateUserIdTypeDrift,
        GateDataRightsAccountDeletion,
        GatePortalDisclosureFreeze
    )

    /**
     * Linear scan of all records, keeping each one whose affectedFamilies contains the family, in
     * records order; a new list is built on every call. A family named by no record yields an
     * empty list. Example: NomineePortal keeps six records, in order: nominee-portal-auth,
     * nominee-portal-access, controlled-disclosure-owner-continuity, crypto-fixture-parity,
     * rule-trigger-mapping and portal-disclosure-freeze. BillingEntitlements keeps only
     * billing-production-path.
     */
    fun recordsForFamily(family: EndpointFamily): List<ContractDriftRecord> =
        records.filter { family in it.affectedFamilies }

    /**
     * True when at least one record touching the family reports blocksPayloadDtos. One blocking
     * record is enough, whatever the others report. It reuses recordsForFamily, so each call scans
     * all records and then stops at the first match. Because any on an empty list is false, a
     * family no record names is never blocked by this register. Example: DeviceTrust is named only
     * by the auth-response and biometric records, so only those two decide the answer.
     */
    fun blocksPayloadDtos(family: EndpointFamily): Boolean =
        recordsForFamily(family).any(ContractDriftRecord::blocksPayloadDtos)

    /**
     * Decides per endpoint by its family alone, so method, path, auth scope and response shape
     * play no part. Every endpoint sharing a family gets the same answer. An endpoint in
     * VaultDocuments, for example, is checked against all six records naming that family, not just
     * the record whose endpoint it is. An endpoint with no record of its own is still blocked if
     * its family is.
     */
    fun blocksPayloadDtos(endpoint: EndpointSpec): Boolean =
        blocksPayloadDtos(endpoint.family)

    /**
     * Linear scan keeping the records whose affectedFeatureIds contains the id, in records order,
     * with a new list on each call. Matching is exact string equality, so a difference in case or
     * spelling, or an unknown id, yields an empty list rather than an error. Example:
     * biometric_unlock is listed by the auth-response and biometric records, so those two come
     * back, auth-response-names first. nominee_portal_crypto_release matches six records.
     */
    fun recordsForFeatureId(featureId: String): List<ContractDriftRecord> =
        records.filter { featureId in it.affectedFeatureIds }

    /**
     * Resolves through requireRecord because every record's contractGateId is its own id. If a
     * record ever carried a different contractGateId, this would look up the wrong key. Throws
     * IllegalArgumentException for an unknown gate.
     */
    fun recordForBacklogGate(gateId: String): ContractDriftRecord =
        requireRecord(gateId)

    /**
     * Looks the id up in recordsById and throws IllegalArgumentException with the id in its
     * message when it is absent, so it never returns null. Lookup is exact and case-sensitive: the
     * constant GateUploadContracts returns the upload record, while a string differing only in
     * case throws. Callers that cannot be sure an id exists can check recordIds first instead of
     * catching the exception.
     */
    fun requireRecord(id: String): ContractDriftRecord =
        recordsById[id] ?: throw IllegalArgumentException("No MelreDor contract drift record registered for $id.")

    /**
     * Union of every record's families, deduplicated and kept in order of first appearance,
     * because flatMapTo fills a LinkedHashSet. With the current records it holds seventeen
     * families, starting AuthSession, DeviceTrust, NomineePortal and ending AuditTimeline,
     * ConsentPrivacy. It is written below the functions, but among properties it still initializes
     * after records, so it reads the complete list. The method reference names each record's
     * property of the same name, not this one.
     */
    val affectedFamilies: Set<EndpointFamily> =
        records.flatMapTo(mutableSetOf(), ContractDriftRecord::affectedFamilies)

    /**
     * Wraps a path and a symbol into a ContractSourceReference. The first argument is always the
     * same fixed repository string, so every source reference in records shares that repository
     * and only the path and symbol differ. It is private and used only while records is built.
     * Being a function rather than a property, it can be called from the records initializer even
     * though it is declared further down.
     */
    private fun source(path: String, symbol: String): ContractSourceReference =
        ContractSourceReference("digitalvaultbe", path, symbol)

    /**
     * Builds an EndpointSpec for routes referenced here but not taken from MelreDorEndpointCatalog.
     * Such specs are always marked SwaggerRequired. The response shape defaults to ApiEnvelope, so
     * a route whose controller returns a raw DTO must pass the shape explicitly; both calls above
     * pass PlainJson. Relying on the default for a raw-body route would make its successful
     * responses unreadable as envelopes.
     */
    private fun endpoint(
        method: HttpMethod,
        path: String,
        authScope: AuthScope,
        bodyKind: BodyKind,
        family: EndpointFamily,
        responseShape: ResponseShape = ResponseShape.ApiEnvelope
    ): EndpointSpec =
        EndpointSpec(method, path, authScope, bodyKind, family, ContractVerification.SwaggerRequired, responseShape)
}
