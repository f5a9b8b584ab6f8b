/*
 * Builds the app's whole object graph: one API client over a session-backed bearer-token provider,
 * then each feature repository over that client, some also over the session store, the key-value
 * store or other repositories. Kotlin runs property initializers and the init block from top to
 * bottom, so a dependency has to be declared above whatever uses it. The packager is built lazily
 * because it reads repositories declared below it. The container also caches this install's
 * attestation state and the time it was read; the API client and the integrity policy both read
 * that cache, and refreshDeviceAttestation updates it using the device id that registerThisDevice
 * stores for each owner subject. Per-owner stores and the write controllers are rebuilt on each
 * call from the current owner token, and the companion's from wires the production graph.
 */
package com.melredor.android.app

import android.content.Context

import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.device.DeviceRegistrationDraft
import com.melredor.android.core.device.DeviceRegistrationOutcome
import com.melredor.android.core.documents.DocumentDownloader
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.offline.OfflineWriteQueue
import com.melredor.android.core.platformconfig.PlatformConfigurationRepository
import com.melredor.android.core.platformconfig.PlatformConfigurationStore
import com.melredor.android.core.security.AndroidKeystoreSessionSecretBox
import com.melredor.android.core.security.AndroidPlayIntegrity
import com.melredor.android.core.security.DeviceAttestationState
import com.melredor.android.core.security.DeviceIntegrityContext
import com.melredor.android.core.security.DeviceIntegrityPolicy
import com.melredor.android.core.security.DeviceIntegrityTokenProvider
import com.melredor.android.core.security.IntegrityRequirement
import com.melredor.android.core.security.IntegritySensitiveFlow
import com.melredor.android.core.security.biometric.BiometricVaultKeyStore
import com.melredor.android.core.security.travel.TravelShield
import com.melredor.android.core.session.AndroidSessionStoreFactory
import com.melredor.android.core.session.InMemorySessionKeyValueStore
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SealedSessionKeyValueStore
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.core.session.SessionKeyValueStore
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionLifecycleCoordinator
import com.melredor.android.core.session.SessionStore
import com.melredor.android.core.session.SharedPreferencesSessionKeyValueStore
import com.melredor.android.core.vault.VaultReviewReminderRepository
import com.melredor.android.feature.afterloss.AfterLossRepository
import com.melredor.android.feature.aiassistant.AiAssistantRepository
import com.melredor.android.feature.aireview.AiReviewRepository
import com.melredor.android.feature.alivehistory.AliveHistoryRepository
import com.melredor.android.feature.analytics.AnalyticsRepository
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.backup.BackupItem
import com.melredor.android.feature.backup.BackupPayload
import com.melredor.android.feature.backup.BackupRepository
import com.melredor.android.feature.bankaccounts.BankAccountsRepository
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billingrefunds.BillingRefundRepository
import com.melredor.android.feature.captable.CapTableRepository
import com.melredor.android.feature.chat.ChatRepository
import com.melredor.android.feature.concerns.ConcernsRepository
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.SignupConsentStore
import com.melredor.android.feature.contacts.ContactsRepository
import com.melredor.android.feature.credentials.CredentialsRepository
import com.melredor.android.feature.crypto.CryptoAssetsRepository
import com.melredor.android.feature.datarights.DataRightsExportStatusStore
import com.melredor.android.feature.datarights.DataRightsRepository
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.devices.DeviceKeyTransferRepository
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.feature.devicetrust.attestationState
import com.melredor.android.feature.devicetrust.toRegisterRequest
import com.melredor.android.feature.devicetrust.DeviceTrustRepository
import com.melredor.android.feature.disclosurepolicy.DisclosurePolicyRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressRepository
import com.melredor.android.feature.emergency.EmergencyRepository
import com.melredor.android.feature.escalation.EscalationRepository
import com.melredor.android.feature.esign.ESignRepository
import com.melredor.android.feature.estatedirectives.EstateDirectiveRepository
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executorportal.ExecutorPortalRepository
import com.melredor.android.feature.extendedprofile.ExtendedProfileRepository
import com.melredor.android.feature.familygraph.LegacyGraphRepository
import com.melredor.android.feature.farewell.FarewellRepository
import com.melredor.android.feature.founder.FounderPlansRepository
import com.melredor.android.feature.gifts.GiftsRepository
import com.melredor.android.feature.gstprofile.GstProfileRepository
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.identitydocs.IdentityDocumentRepository
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.feature.jurisdiction.CountryGuideRepository
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.ReleasedItemPackager
import com.melredor.android.feature.kms.KmsRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyReminderSync
import com.melredor.android.feature.legacy.LegacyTaxonomyRepository
import com.melredor.android.feature.legacy.migration.LegacyStoreMigrationEngine
import com.melredor.android.feature.legacyinbox.LegacyInboxRepository
import com.melredor.android.feature.legalheirs.LegalHeirsRepository
import com.melredor.android.feature.lifecheck.AliveCheckInLedger
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.liveness.NomineeLivenessRepository
import com.melredor.android.feature.livingshares.LivingSharesRepository
import com.melredor.android.feature.medical.MedicalRecordsRepository
import com.melredor.android.feature.memoryexport.MemoryExportRepository
import com.melredor.android.feature.nomineepriority.NomineePriorityRepository
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.OwnerClaimDecisionsRepository
import com.melredor.android.feature.nominees.OwnerDocumentDecisionsRepository
import com.melredor.android.feature.notifications.NotificationPreferencesRepository
import com.melredor.android.feature.notifications.NotificationsRepository
import com.melredor.android.feature.onboarding.OnboardingSeenStore
import com.melredor.android.feature.outreach.OutreachAckRepository
import com.melredor.android.feature.outreach.OutreachRepository
import com.melredor.android.feature.ownership.OwnershipTransferRepository
import com.melredor.android.feature.passkeys.PasskeyRepository
import com.melredor.android.feature.playbooks.PlaybooksRepository
import com.melredor.android.feature.policysync.PolicyRepository
import com.melredor.android.feature.portal.ClaimKitRepository
import com.melredor.android.feature.portal.DisclosurePackageRepository
import com.melredor.android.feature.portal.DocumentRoomRepository
import com.melredor.android.feature.portal.FamilyCenterRepository
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.feature.portal.PortalSurfaceRepository
import com.melredor.android.feature.portal.ReleasedKeysRepository
import com.melredor.android.feature.preferences.PreferencesRepository
import com.melredor.android.feature.profile.AvatarUpdateRequest
import com.melredor.android.feature.profile.ProfileOfflineQueue
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.profile.ProfileWriteController
import com.melredor.android.feature.profile.ProfileWriteGateway
import com.melredor.android.feature.profile.UserUpdateRequest
import com.melredor.android.feature.property.PropertyRepository
import com.melredor.android.feature.pushdevices.PushDeviceRepository
import com.melredor.android.feature.readiness.ReadinessRepository
import com.melredor.android.feature.recordassignments.NomineeRecordAssignmentRepository
import com.melredor.android.feature.recovery.RecoveryAttemptStore
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.recoveryphrase.RecoveryEnvelopeRepository
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseLocalStore
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseRepository
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.feature.releaserequest.ReleaseRequestRepository
import com.melredor.android.feature.reminders.RemindersRepository
import com.melredor.android.feature.revealrules.RevealRulesRepository
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.scim.ScimGroupsRepository
import com.melredor.android.feature.security.AccountLockdownRepository
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.feature.simulation.WorkflowSimulationRepository
import com.melredor.android.feature.smartscan.SmartScanRepository
import com.melredor.android.feature.stepup.StepUpCoordinator
import com.melredor.android.feature.stepup.StepUpPromptController
import com.melredor.android.feature.stepup.StepUpRepository
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketOfflineQueue
import com.melredor.android.feature.support.SupportTicketSubmissionController
import com.melredor.android.feature.toolresults.ToolResultsRepository
import com.melredor.android.feature.totp.TotpRepository
import com.melredor.android.feature.trusts.TrustsRepository
import com.melredor.android.feature.vault.VaultItemMigrator
import com.melredor.android.feature.vault.VaultKeyEnvelopeRepository
import com.melredor.android.feature.vault.probeVaultPassphrase
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.feature.vault.VaultUnlockService
import com.melredor.android.feature.verification.VerificationRepository
import com.melredor.android.feature.wealth.WealthMapRepository
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willitems.WillItemsRepository
import com.melredor.android.feature.wishes.WishesRepository
import com.melredor.android.feature.workflow.WorkflowRepository

import kotlin.ranges.coerceAtLeast

/**
 * Composition root. Wires the session stores, the key-value stores, the
 * bearer-token provider and the API client into the typed repositories that
 * feature flows consume.
 */
class AppContainer(
    val config: MelreDorConfig,
    val sessionStore: SessionStore,
    val keyValueStore: SessionKeyValueStore = InMemorySessionKeyValueStore(),
    /**
     * Durable store backing the offline write queue. Defaults to
     * [keyValueStore].
     */
    val offlineWriteStore: SessionKeyValueStore = keyValueStore,
    /**
     * Mints device-integrity attestation tokens. Defaults to
     * [DeviceIntegrityTokenProvider.Unavailable].
     */
    val integrityTokenProvider: DeviceIntegrityTokenProvider = DeviceIntegrityTokenProvider.Unavailable,
) {
    /**
     * Epoch millis of the last successful read of [deviceAttestationState],
     * or `0` if never read.
     */
    @Volatile
    private var deviceAttestationReadAtMillis: Long = 0L

    /**
     * The API client gets its bearer tokens through this provider, which is built only over
     * sessionStore. It must stay above apiClient on the next line.
     */
    private val tokenProvider = SessionBearerTokenProvider(sessionStore)

    /**
     * Everything below that takes apiClient depends on this line staying above it, because Kotlin
     * initializes properties in declaration order.
     */
    val apiClient = MelreDorApiClient(config, tokenProvider)

    /**
     * This install's attested device state as last read from the backend;
     * handed to the API client together with its age.
     */
    @Volatile
    private var deviceAttestationState: DeviceAttestationState = DeviceAttestationState.Unknown

    /**
     * This block runs once apiClient and deviceAttestationState exist. Its lambdas read state only
     * when the client invokes them, so they see later refreshDeviceAttestation results, and each
     * refresh builds a new coordinator through ownerAuthCoordinator.
     */
    init {
        // An owner session refresh succeeds only when the coordinator re-authenticates.
        apiClient.ownerSessionRefreshCallback = {
            ownerAuthCoordinator().refresh() is OwnerAuthResult.Authenticated
        }
        // Each call pairs the current cached state with its age. Before any successful refresh
        // this gives Unknown with a null age.
        apiClient.deviceAttestation = { deviceAttestationState to deviceAttestationAgeMinutes() }
    }

    /**
     * The repositories that also take sessionStore receive the same instance the token provider
     * reads, so they and the client see one set of sessions.
     */
    val profileRepository = ProfileRepository(apiClient, sessionStore)
    val notificationsRepository = NotificationsRepository(apiClient)
    val pushDeviceRepository = PushDeviceRepository(apiClient)
    val notificationPreferencesRepository = NotificationPreferencesRepository(apiClient)
    val remindersRepository = RemindersRepository(apiClient)
    /**
     * Must stay above vaultUnlockService, wishesRepository and giftsRepository, which are built
     * over it.
     */
    val vaultRepository = VaultRepository(apiClient)
    /**
     * This holds the VaultCryptoService object itself, and no instance is constructed here.
     * vaultUnlockService later wraps it in VaultDecryptItem for the passphrase probe.
     */
    val vaultCryptoService = VaultCryptoService
    val vaultReviewReminderRepository = VaultReviewReminderRepository(apiClient)
    /**
     * Must precede documentsRepository, documentUploader and smartScanRepository, which all read
     * it. Its store sits on keyValueStore, and the last argument supplies the wall-clock time in
     * millis on each call.
     */
    val platformConfigurationRepository = PlatformConfigurationRepository(
        apiClient,
        PlatformConfigurationStore(keyValueStore),
        PlatformConfigurationContextProvider,
        { System.currentTimeMillis() },
    )
    /**
     * The configuration is passed as a function reference, so every read gets the repository's
     * value at that moment. A stale-configuration signal calls refresh() on that same repository.
     */
    val documentsRepository = DocumentsRepository(
        apiClient,
        platformConfiguration = platformConfigurationRepository::current,
        onRuntimeConfigurationStale = { platformConfigurationRepository.refresh() },
    )
    /**
     * Shares documentsRepository with documentDownloader below. It reads the same current platform
     * configuration through a function reference rather than a snapshot.
     */
    val documentUploader = DocumentUploader(
        documentsRepository,
        configuration = platformConfigurationRepository::current,
    )
    val documentDownloader = DocumentDownloader(documentsRepository)
    val assetsRepository = AssetsRepository(apiClient)
    val contactsRepository = ContactsRepository(apiClient, sessionStore)
    val referralsRepository = ReferralsRepository(apiClient, sessionStore)
    val duressRepository = DuressRepository(apiClient)
    val nomineesRepository = NomineesRepository(apiClient, sessionStore)
    val legacyGraphRepository = LegacyGraphRepository(apiClient, sessionStore)
    val smartScanRepository = SmartScanRepository(apiClient, platformConfigurationRepository)
    val revealRulesRepository = RevealRulesRepository(apiClient)
    val readinessRepository = ReadinessRepository(apiClient)
    val outreachRepository = OutreachRepository(apiClient)
    val recoveryRepository = RecoveryRepository(apiClient)
    val preferencesRepository = PreferencesRepository(apiClient, sessionStore)
    val billingRepository = BillingRepository(apiClient)
    val lifeCheckRepository = LifeCheckRepository(apiClient, sessionStore)
    val auditRepository = AuditRepository(apiClient)
    val accountLockdownRepository = AccountLockdownRepository(apiClient, sessionStore)
    val allocationsRepository = AllocationsRepository(apiClient)
    val analyticsRepository = AnalyticsRepository(apiClient, sessionStore)
    val toolResultsRepository = ToolResultsRepository(apiClient)
    val consentRepository = ConsentRepository(apiClient, sessionStore)
    val dataRightsRepository = DataRightsRepository(apiClient, sessionStore)
    val devicesRepository = DevicesRepository(apiClient)
    /**
     * This is the only repository given integrityTokenProvider, which stays
     * DeviceIntegrityTokenProvider.Unavailable unless the caller passes another. Both
     * refreshDeviceAttestation and registerThisDevice go through this repository.
     */
    val deviceTrustRepository = DeviceTrustRepository(apiClient, integrityTokenProvider)
    val backupRepository = BackupRepository(apiClient, sessionStore)
    val gstProfileRepository = GstProfileRepository(apiClient)
    internal val billingRefundRepository = BillingRefundRepository(apiClient)
    val extendedProfileRepository = ExtendedProfileRepository(apiClient)
    val nomineeRecordAssignmentRepository = NomineeRecordAssignmentRepository(apiClient)
    val nomineePriorityRepository = NomineePriorityRepository(apiClient)
    val concernsRepository = ConcernsRepository(apiClient)
    val aliveHistoryRepository = AliveHistoryRepository(apiClient)
    val memoryExportRepository = MemoryExportRepository(apiClient)
    val identityDocumentRepository = IdentityDocumentRepository(apiClient)
    val estateDirectiveRepository = EstateDirectiveRepository(apiClient)
    val nomineeLivenessRepository = NomineeLivenessRepository(apiClient)
    /**
     * Must stay above stepUpPromptController, whose submit lambda calls it. That controller
     * installs a StepUpCoordinator as apiClient.stepUpGate while it is being constructed, so the
     * gate is in place once the container has finished building.
     */
    val stepUpRepository = StepUpRepository(apiClient)

    /** Collects step-up codes; also installed as the API client's step-up gate. */
    val stepUpPromptController = StepUpPromptController { code -> stepUpRepository.submit(code) }.also { controller ->
        apiClient.stepUpGate = StepUpCoordinator(StepUpChallenge(controller))
    }

    val rulesRepository = RulesRepository(apiClient)
    val verificationRepository = VerificationRepository(apiClient, sessionStore)
    val totpRepository = TotpRepository(apiClient)
    val passkeyRepository = PasskeyRepository(apiClient)
    val bankAccountsRepository = BankAccountsRepository(apiClient)
    /**
     * The reminder sync wraps remindersRepository, declared earlier, so legacy objects sync
     * through the same reminders repository the rest of the container uses.
     */
    val legacyObjectRepository = LegacyObjectRepository(apiClient, reminderSync = LegacyReminderSync(remindersRepository))
    val legacyTaxonomyRepository = LegacyTaxonomyRepository(apiClient)
    val credentialsRepository = CredentialsRepository(apiClient)
    val propertyRepository = PropertyRepository(apiClient)
    val medicalRecordsRepository = MedicalRecordsRepository(apiClient)
    val insurancePoliciesRepository = InsurancePoliciesRepository(apiClient)
    val policyRepository = PolicyRepository(apiClient, sessionStore)
    val cryptoAssetsRepository = CryptoAssetsRepository(apiClient)
    /**
     * Receives seven already-built category repositories, so it has to stay below each of them.
     */
    val legacyStoreMigrationEngine = LegacyStoreMigrationEngine(
        apiClient,
        bankAccountsRepository,
        insurancePoliciesRepository,
        propertyRepository,
        credentialsRepository,
        cryptoAssetsRepository,
        medicalRecordsRepository,
        legacyObjectRepository,
    )
    val keyReleaseRepository = KeyReleaseRepository(apiClient, sessionStore)

    /** Built on first use; reads the vault-backed repositories lazily. */
    val releasedItemPackager: ReleasedItemPackager by lazy(LazyThreadSafetyMode.NONE) {
        // wishesRepository, willItemsRepository and farewellRepository are declared further down.
        // An eager initializer here would capture them before they are set. The lazy delegate
        // therefore waits until first access, which happens after construction. NONE mode adds no
        // locking around that first build.
        ReleasedItemPackager(
            bankAccountsRepository::list,
            credentialsRepository::list,
            propertyRepository::list,
            insurancePoliciesRepository::list,
            cryptoAssetsRepository::list,
            cryptoAssetsRepository::get,
            medicalRecordsRepository::list,
            remindersRepository::list,
            wishesRepository::list,
            wishesRepository::get,
            WillItemsListCurrentOwner(willItemsRepository),
            FarewellListCurrentOwner(farewellRepository),
        )
    }

    val kmsRepository = KmsRepository(apiClient)
    val releasedKeysRepository = ReleasedKeysRepository(apiClient)
    val portalRepository = PortalRepository(apiClient, sessionStore)
    val documentRoomRepository = DocumentRoomRepository(apiClient)
    val familyCenterRepository = FamilyCenterRepository(apiClient)
    val vaultKeyEnvelopeRepository = VaultKeyEnvelopeRepository(apiClient)
    /**
     * The passphrase check probes stored vault items with the candidate passphrase through
     * listItems, getItem and VaultDecryptItem. Whenever the unlock callback fires, it runs
     * migrateAll on a new VaultItemMigrator over vaultRepository, passing the passphrase and the
     * data key.
     */
    val vaultUnlockService = VaultUnlockService(
        vaultKeyEnvelopeRepository,
        passphraseOpensExistingItem = { passphrase ->
            probeVaultPassphrase(
                vaultRepository::listItems,
                vaultRepository::getItem,
                passphrase,
                VaultDecryptItem(vaultCryptoService),
            )
        },
        onUnlocked = { passphrase, dek -> VaultItemMigrator(vaultRepository).migrateAll(passphrase, dek) },
    )
    val recoveryEnvelopeRepository = RecoveryEnvelopeRepository(apiClient)
    /**
     * hasSession is a bound reference, so the session is checked on every call. signIn builds a
     * fresh OwnerAuthCoordinator per call and logs in with the given email and password. The local
     * store wraps keyValueStore, the same store that wipeLocalOwnerSecrets clears.
     */
    val recoveryPhraseRepository = RecoveryPhraseRepository(
        apiClient,
        vaultKeyEnvelopeRepository,
        RecoveryPhraseLocalStore(keyValueStore),
        recoveryEnvelopeRepository = recoveryEnvelopeRepository,
        hasSession = ::hasOwnerSession,
        signIn = { email, password -> ownerAuthCoordinator().login(LoginRequest(email, password)) },
    )
    val developerRepository = DeveloperRepository(apiClient)
    val chatRepository = ChatRepository(apiClient)
    val supportRepository = SupportRepository(apiClient)
    val escalationRepository = EscalationRepository(apiClient, sessionStore)
    val workflowRepository = WorkflowRepository(apiClient)
    val emergencyRepository = EmergencyRepository(apiClient)
    val legacyInboxRepository = LegacyInboxRepository(apiClient)
    val aiAssistantRepository = AiAssistantRepository(apiClient)
    val executorRepository = ExecutorRepository(apiClient)
    val ownershipTransferRepository = OwnershipTransferRepository(apiClient)
    val livingSharesRepository = LivingSharesRepository(apiClient)
    /**
     * Built over vaultRepository rather than apiClient. It is declared after releasedItemPackager,
     * which reads it, and that is why the packager is lazy.
     */
    val wishesRepository = WishesRepository(vaultRepository)
    /**
     * releasedItemPackager reads this through WillItemsListCurrentOwner, so it too must be set
     * before the packager's first access.
     */
    val willItemsRepository = WillItemsRepository(apiClient, sessionStore)
    val trustsRepository = TrustsRepository(apiClient, sessionStore)
    val householdRepository = HouseholdRepository(apiClient)
    val aiReviewRepository = AiReviewRepository(apiClient)
    val scimGroupsRepository = ScimGroupsRepository(apiClient)
    val willBuilderRepository = WillBuilderRepository(apiClient)
    val workflowSimulationRepository = WorkflowSimulationRepository(apiClient, sessionStore)
    val ownerDocumentDecisionsRepository = OwnerDocumentDecisionsRepository(apiClient)
    val portalSurfaceRepository = PortalSurfaceRepository(apiClient)
    val disclosurePolicyRepository = DisclosurePolicyRepository(apiClient, sessionStore)
    val claimKitRepository = ClaimKitRepository(apiClient)
    val capTableRepository = CapTableRepository(apiClient)
    val eSignRepository = ESignRepository(apiClient)
    val outreachAckRepository = OutreachAckRepository(apiClient)
    internal val executorPortalRepository = ExecutorPortalRepository(apiClient, sessionStore)
    val disclosurePackageRepository = DisclosurePackageRepository(apiClient)
    val nomineeInvitationRepository = NomineeInvitationRepository(apiClient, sessionStore)
    val releaseRequestRepository = ReleaseRequestRepository(apiClient)
    val deviceKeyTransferRepository = DeviceKeyTransferRepository(apiClient)
    val countryGuideRepository = CountryGuideRepository(apiClient)
    val ownerClaimDecisionsRepository = OwnerClaimDecisionsRepository(apiClient)
    val legalHeirsRepository = LegalHeirsRepository(apiClient, sessionStore)
    val wealthMapRepository = WealthMapRepository(apiClient)
    val founderPlansRepository = FounderPlansRepository(apiClient)
    val playbooksRepository = PlaybooksRepository(apiClient)
    /**
     * Like wishesRepository, this is built over vaultRepository and not the API client.
     */
    val giftsRepository = GiftsRepository(vaultRepository)
    val afterLossRepository = AfterLossRepository(apiClient)
    /**
     * Declared last. releasedItemPackager reaches it through FarewellListCurrentOwner, which
     * depends on the packager being lazy.
     */
    val farewellRepository = FarewellRepository(apiClient, sessionStore)

    /**
     * Minutes since the last attestation read, clamped to >= 0, or `null`
     * when never read.
     */
    private fun deviceAttestationAgeMinutes(): Long? {
        // A read time of zero marks "never read", so the age comes back null rather than minutes
        // since the epoch.
        val readAt = deviceAttestationReadAtMillis.takeIf { it > 0L } ?: return null
        // If the wall clock moved back after the read, the difference would be negative; the clamp
        // turns that into zero.
        val elapsed = (System.currentTimeMillis() - readAt).coerceAtLeast(0L)
        // Integer division truncates. A read 150_000 ms ago gives 2 minutes, and anything under
        // 60_000 ms gives 0.
        return elapsed / 60_000L
    }

    /**
     * Re-reads this install's attested state from the backend device list and
     * updates [deviceAttestationState]. A missing device id, a failed call or
     * no matching row leaves the state and its read time unchanged; a
     * successful read stamps [deviceAttestationReadAtMillis]. Performs a
     * network call.
     */
    fun refreshDeviceAttestation() {
        // Without a stored device id there is no row to match, so the previous state and timestamp
        // are kept.
        val deviceId = thisDeviceId() ?: return
        // runCatching also absorbs exceptions thrown by the call. A Failure result, no row with
        // this device id, or a null state each lead to null and the early return below.
        val state = runCatching {
            (deviceTrustRepository.listDevices() as? ApiResult.Success)?.value
                ?.firstOrNull { it.deviceId == deviceId }
                ?.attestationState
        }.getOrNull() ?: return
        // Only reached with a matched state. Stamping the time right after resets the age that the
        // API client and the policy see to 0 minutes.
        deviceAttestationState = state
        deviceAttestationReadAtMillis = System.currentTimeMillis()
    }

    /**
     * Evaluates the device-integrity policy for [flow] and returns its reason
     * when the decision is `WarnAndProceed`, otherwise `null`.
     */
    fun deviceIntegrityWarning(flow: IntegritySensitiveFlow, localSignals: IntegrityLevel): String? {
        // Uses the same cached state and age as the API client, so the warning reflects the last
        // successful refreshDeviceAttestation, not a new network read.
        val decision = DeviceIntegrityPolicy.evaluate(
            DeviceIntegrityContext(flow, deviceAttestationState, deviceAttestationAgeMinutes(), localSignals),
        )
        // Every other requirement maps to null, so callers get a message only in the
        // WarnAndProceed case.
        return if (decision.requirement == IntegrityRequirement.WarnAndProceed) decision.reason else null
    }

    /** Travel shield over [keyValueStore] and the biometric vault key store for [ownerSubject]. */
    fun travelShield(ownerSubject: String?): TravelShield =
        TravelShield(keyValueStore, BiometricVaultKeyStore(keyValueStore, ownerSubject))

    /**
     * Checks whether [dek] decrypts any of up to three stored bank-account
     * titles. Returns `true` if one opens, `false` if none does, and `null`
     * when the list can't be loaded or holds nothing to test against.
     */
    fun recoveredKeyOpensVault(dek: ByteArray): Boolean? {
        // A non-success result ends with null rather than false, so callers can tell "could not
        // check" apart from "key does not open".
        val records = (bankAccountsRepository.list() as? ApiResult.Success)?.value ?: return null
        // Example: six records, two of them with blank titles, leave four titles, and only the
        // first three of those are tested.
        val provenance = records.map { it.encryptedTitle }.filter { it.isNotBlank() }.take(3)
        // With no non-blank title there is nothing to test the key against, so the answer is null,
        // not false.
        if (provenance.isEmpty()) return null
        // any stops at the first title that decrypts, so at most three decryptions run. A failed
        // attempt only counts if it throws, because success is judged solely by runCatching.
        return provenance.any { encrypted ->
            runCatching {
                BankAccountCrypto.decryptField(encrypted, dek, VaultCategory.BANKING.id)
            }.isSuccess
        }
    }

    /**
     * Snapshot of the owner's assets, contacts and rules for a backup. A list
     * that fails to load contributes no items.
     */
    fun captureVaultSnapshot(): BackupPayload {
        // An asset without a displayName uses its assetType as the label. Ids are converted to
        // strings so all three lists fit BackupItem.
        val assets = (assetsRepository.listAll() as? ApiResult.Success)?.value.orEmpty()
            .map { BackupItem(it.id.toString(), it.displayName ?: it.assetType) }
        // Each list loads independently, so a failure here drops only the contacts, and assets and
        // rules still reach the payload.
        val contacts = (contactsRepository.listCurrentOwnerContacts() as? ApiResult.Success)?.value.orEmpty()
            .map { BackupItem(it.contactId.toString(), it.name) }
        val rules = (rulesRepository.listRules() as? ApiResult.Success)?.value.orEmpty()
            .map { BackupItem(it.ruleId, it.name) }
        // The timestamp is taken after all three loads, so it records when the snapshot was
        // assembled, not when loading began.
        return BackupPayload.of(
            assets = assets,
            contacts = contacts,
            rules = rules,
            createdAtEpochMs = System.currentTimeMillis(),
        )
    }

    /** The vault master key from [VaultMasterKeyProvider]. */
    fun vaultDek(): ByteArray? = VaultMasterKeyProvider.masterKey()

    /** Builds an owner auth coordinator over the owner session store. */
    fun ownerAuthCoordinator(): OwnerAuthCoordinator {
        // A new lifecycle coordinator is built on each call. Its wiper is a bound reference to
        // wipeLocalOwnerSecrets, so whenever the coordinator invokes it, the recovery-phrase store
        // and the biometric key in keyValueStore are cleared.
        val coordinator = SessionLifecycleCoordinator(
            sessionStore = sessionStore,
            localOwnerSecretsWiper = ::wipeLocalOwnerSecrets,
        )
        // Nothing is cached. The API client's refresh callback and recoveryPhraseRepository's
        // signIn each get a fresh coordinator from this method, all sharing apiClient and
        // sessionStore.
        return OwnerAuthCoordinator(apiClient, sessionStore, coordinator)
    }

    /** Clears the local recovery-phrase store and the biometric vault key for [ownerSubject]. */
    fun wipeLocalOwnerSecrets(ownerSubject: String?) {
        // Both stores are created only to clear them. They work over keyValueStore, not over the
        // separate offlineWriteStore.
        RecoveryPhraseLocalStore(keyValueStore).clear()
        // The owner subject selects which biometric key is removed; a null subject is passed
        // through as it is.
        BiometricVaultKeyStore(keyValueStore, ownerSubject).clear()
    }

    /**
     * A missing Owner entry and a blank access token both count as no session. Only presence is
     * checked here, not validity.
     */
    fun hasOwnerSession(): Boolean {
        val tokens = sessionStore.read(SessionKind.Owner)
        return !tokens?.accessToken.isNullOrBlank()
    }

    /**
     * The same presence check as hasOwnerSession, applied to the Portal session kind.
     */
    fun hasPortalSession(): Boolean {
        val tokens = sessionStore.read(SessionKind.Portal)
        return !tokens?.accessToken.isNullOrBlank()
    }

    /**
     * Registers this device for the signed-in owner. Skips the call when the
     * fingerprint stored for this owner already matches; otherwise stores
     * `fingerprint:deviceId` after a successful registration. Any exception
     * yields [DeviceRegistrationOutcome.Failed].
     */
    fun registerThisDevice(
        draft: () -> DeviceRegistrationDraft,
        osVersion: String? = null,
        appVersion: String? = null,
    ): DeviceRegistrationOutcome {
        // The session and subject checks sit outside runCatching, so they return Unauthenticated
        // rather than Failed.
        val access = sessionStore.read(SessionKind.Owner)?.accessToken
        if (access.isNullOrBlank()) {
            return DeviceRegistrationOutcome.Unauthenticated
        }
        // A token from which no subject can be read is treated the same as being signed out.
        val subject = OwnerToken.subject(access)
            ?: return DeviceRegistrationOutcome.Unauthenticated
        return runCatching {
            // draft is invoked only after authentication passes. Because it runs inside
            // runCatching, a draft that throws ends as Failed.
            val registration = draft()
            // The fingerprint is trimmed before both the comparison and the write, so whitespace
            // around it does not by itself cause a new registration.
            val fp = registration.publicKeyFingerprint.trim()
            val key = registeredDeviceKey(subject)
            // A blank fingerprint or a blank public key is rejected locally, with no network call.
            if (fp.isBlank() || registration.devicePublicKeyB64.isBlank()) {
                DeviceRegistrationOutcome.Failed
            } else if (keyValueStore.read(key)?.substringBefore(RegisteredDeviceSeparator) == fp) {
                DeviceRegistrationOutcome.Unchanged
            } else {
                // The request combines the draft with the optional OS and app versions.
                when (val result = deviceTrustRepository.register(registration.toRegisterRequest(osVersion, appVersion))) {
                    is ApiResult.Success -> {
                        // A missing device id still records the fingerprint. Later calls then
                        // return Unchanged, while thisDeviceId finds no id after the separator and
                        // returns null.
                        val deviceId = result.value.deviceId?.trim() ?: ""
                        // Written only after a Success, so a failed registration leaves any
                        // earlier record for this owner in place.
                        keyValueStore.write(key, fp + RegisteredDeviceSeparator + deviceId)
                        DeviceRegistrationOutcome.Registered
                    }
                    is ApiResult.Failure -> DeviceRegistrationOutcome.Failed
                }
            }
        }.getOrElse { DeviceRegistrationOutcome.Failed }
    }

    /**
     * The backend device id stored for the signed-in owner, or null if not
     * registered or signed out.
     */
    fun thisDeviceId(): String? {
        // A missing Owner session or access token ends here with null.
        val token = sessionStore.read(SessionKind.Owner)?.accessToken ?: return null
        if (token.isBlank()) return null
        // The record's key comes from the subject, so another owner on the same install finds its
        // own record or none.
        val subject = OwnerToken.subject(token) ?: return null
        // With no separator, substringAfter returns its empty default, and the blank-check turns
        // that, or any blank id, into null.
        return keyValueStore.read(registeredDeviceKey(subject))
            ?.substringAfter(RegisteredDeviceSeparator, "")
            ?.takeIf { it.isNotBlank() }
    }

    /** Per-owner key (subject-derived, never the token) for the local device-id memo. */
    private fun registeredDeviceKey(subject: String): String =
        "melredor.device.registered.$subject.v1"

    /** Signup consent flags kept in [keyValueStore]. */
    fun signupConsentStore(): SignupConsentStore =
        SignupConsentStore(keyValueStore)

    /** Onboarding-seen flag keyed on the signed-in owner's subject. */
    fun onboardingSeenStore(): OnboardingSeenStore {
        // The subject is read once, when the store is built. A store kept across a sign-in or
        // sign-out keeps that earlier subject, possibly null.
        val sub = sessionStore.read(SessionKind.Owner)?.accessToken?.let { OwnerToken.subject(it) }
        return OnboardingSeenStore(keyValueStore, sub)
    }

    /** First-run tour seen flag, keyed like [onboardingSeenStore] but under the `tour` scope. */
    fun firstRunTourSeenStore(): OnboardingSeenStore {
        val sub = sessionStore.read(SessionKind.Owner)?.accessToken?.let { OwnerToken.subject(it) }
        // Uses the same keyValueStore and subject as onboardingSeenStore; only the tour scope
        // argument keeps the two flags apart.
        return OnboardingSeenStore(keyValueStore, sub, "tour")
    }

    /** Recovery attempt counter keyed on the signed-in owner's subject. */
    internal fun recoveryAttemptStore(): RecoveryAttemptStore {
        // Read at call time. Without an Owner access token the subject is null and is passed on as
        // null.
        val access = sessionStore.read(SessionKind.Owner)?.accessToken
        val subject = access?.let { OwnerToken.subject(it) }
        // The attempt count is scoped by the subject, so each owner on the install gets a separate
        // counter.
        return RecoveryAttemptStore(keyValueStore, subject)
    }

    /** Duress arming record keyed on the signed-in owner's subject. */
    fun duressArmingStore(): DuressArmingStore {
        // Like the other per-owner factories, this captures the subject at build time, so fetch a
        // new instance after the signed-in owner changes.
        val access = sessionStore.read(SessionKind.Owner)?.accessToken
        return DuressArmingStore(
            keyValueStore,
            access?.let { OwnerToken.subject(it) },
        )
    }

    /** Data-rights export status keyed on the signed-in owner's subject. */
    fun dataRightsExportStatusStore(): DataRightsExportStatusStore {
        // Read at call time. A signed-out session yields a store with a null subject rather than
        // an error.
        val access = sessionStore.read(SessionKind.Owner)?.accessToken
        return DataRightsExportStatusStore(
            keyValueStore,
            access?.let { OwnerToken.subject(it) },
        )
    }

    /** Support ticket submission through [supportRepository], queued offline when needed. */
    fun supportTicketSubmissionController(): SupportTicketSubmissionController =
        SupportTicketSubmissionController(
            ticketGateway = supportRepository,
            offlineQueue = SupportTicketOfflineQueue(offlineWriteQueue()),
        )

    /** Profile writes through [profileRepository], queued offline when needed. */
    fun profileWriteController(): ProfileWriteController =
        ProfileWriteController(
            gateway = object : ProfileWriteGateway {
                // The anonymous gateway adapts profileRepository to ProfileWriteGateway, so the
                // repository does not have to implement that interface itself.
                override fun updateProfile(request: UserUpdateRequest) =
                    profileRepository.updateCurrentProfile(request)

                // Avatar changes go through the same repository, so both kinds of profile write
                // share one gateway and one offline queue.
                override fun updateAvatar(request: AvatarUpdateRequest) =
                    profileRepository.updateCurrentAvatar(request)
            },
            offlineQueue = ProfileOfflineQueue(offlineWriteQueue()),
        )

    /** Alive check-in ledger backed by the offline write queue. */
    fun aliveCheckInLedger(): AliveCheckInLedger =
        AliveCheckInLedger(offlineWriteQueue())

    /** A fresh offline write queue over [offlineWriteStore] and [sessionStore]. */
    private fun offlineWriteQueue(): OfflineWriteQueue =
        OfflineWriteQueue(offlineWriteStore, sessionStore)

    /**
     * Holds the production factory and the separator shared by registerThisDevice and
     * thisDeviceId.
     */
    companion object {
        /**
         * Builds the production container. The offline write store is the
         * SharedPreferences store sealed with an Android Keystore box, and the
         * integrity provider is the Play Integrity one.
         */
        fun from(
            context: Context,
        ): AppContainer {
            // This preferences store becomes keyValueStore, and it also backs the sealed store
            // built below.
            val preferences = SharedPreferencesSessionKeyValueStore(
                context.applicationContext,
            )
            // The production graph always uses the default config; there is no parameter to
            // override it here.
            val config = MelreDorConfig.default
            // Built from the application context, like the preferences store above.
            val sessionStore = AndroidSessionStoreFactory.create(context.applicationContext)
            val sealedSessionSecretBox = AndroidKeystoreSessionSecretBox()
            // Wraps the same preferences with the Keystore box. Only the offline write queue uses
            // this wrapper; every other key-value use in the container goes to preferences
            // directly.
            val sealedKeyValueStore = SealedSessionKeyValueStore(preferences, sealedSessionSecretBox)
            // Unlike the stores above, this receives the context as it was passed in, not its
            // application context.
            val integrityProvider = AndroidPlayIntegrity.provider(context)
            // Passing offlineWriteStore here overrides the constructor default, which would
            // otherwise reuse keyValueStore for the offline queue.
            return AppContainer(
                config = config,
                sessionStore = sessionStore,
                keyValueStore = preferences,
                offlineWriteStore = sealedKeyValueStore,
                integrityTokenProvider = integrityProvider,
            )
        }

        /** Separates the stored fingerprint from the device id. */
        private const val RegisteredDeviceSeparator = ":"
    }
}
