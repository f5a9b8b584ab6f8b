package com.melredor.android.jobs

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.DeviceKeyTransfer
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.crypto.WrongPassphraseException
import com.melredor.android.core.device.AndroidDeviceIdentityFactory
import com.melredor.android.core.device.AndroidKeystoreDeviceKeyAgreementProvider
import com.melredor.android.core.device.DeviceRegistrationOutcome
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.recovery.ContactShareCrypto
import com.melredor.android.core.recovery.RecoveryReconstruction
import com.melredor.android.feature.audit.SignInHistoryState
import com.melredor.android.feature.audit.SignInHistoryViewModel
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.MfaVerifyRequest
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.backup.BackupState
import com.melredor.android.feature.backup.BackupViewModel
import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.credentials.CredentialRequest
import com.melredor.android.feature.devices.DeviceKeyTransferRequest
import com.melredor.android.feature.devices.DevicesState
import com.melredor.android.feature.devices.DevicesViewModel
import com.melredor.android.feature.devicetrust.DeviceRegisterRequest
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.kms.KmsShareViewModel
import com.melredor.android.feature.kms.ShareRecipient
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.recovery.ContactApprovalState
import com.melredor.android.feature.recovery.ContactApprovalViewModel
import com.melredor.android.feature.recovery.RecoveryContactInput
import com.melredor.android.feature.recovery.RecoveryState
import com.melredor.android.feature.recovery.RecoveryViewModel
import com.melredor.android.feature.recovery.ReleasedRecoveryShare
import com.melredor.android.feature.recovery.armedContactsRequest
import com.melredor.android.feature.recoveryphrase.RecoveryPhrase
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import com.melredor.android.feature.recoveryphrase.RecoveryVerifyResult
import com.melredor.android.feature.security.PwnedPasswordsClient
import com.melredor.android.feature.security.WatchtowerState
import com.melredor.android.feature.security.WatchtowerViewModel
import com.melredor.android.feature.totp.TotpState
import com.melredor.android.feature.totp.TotpViewModel
import com.melredor.android.feature.vault.VaultItemMigrationReport
import com.melredor.android.ui.legacy.buildRequest
import com.melredor.android.ui.security.SecurityCenterScreen
import com.melredor.android.ui.security.backup.BackupScreen
import com.melredor.android.ui.security.TravelShieldScreen
import com.melredor.android.ui.security.armDuressPasscode
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.stubs.device.BiometricSensorStandIn
import com.melredor.stubs.server.StubOutbox
import com.melredor.stubs.server.StubTotp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Section 2 of JOBS.md: owner security, keys and devices. */
@RunWith(AndroidJUnit4::class)
class SecurityJobsTest {
    @get:Rule
    val owner = SignedInOwner()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val ui = JobScreens(owner, compose)

    private val passphrase = "amber river quiet lantern"

    /** The vault key lives in a process-wide holder; each test starts with the vault locked, as after a fresh start. */
    @Before
    fun lockVault() = VaultMasterKeyProvider.clear()

    /** Unlocks the vault as the unlock screen does (the first unlock makes the vault key), then locks it again. */
    private fun unlockThenLock(pass: String = passphrase): ByteArray {
        ok(owner.container.vaultUnlockService.unlockVaultSession(pass, owner.sub))
        return owner.container.vaultDek()!!.also { VaultMasterKeyProvider.clear() }
    }


    /**
     * Job 6: change the vault passphrase from the security centre; only the new one opens the same vault key. With an
     * authenticator on, the centre, which does not read it, shows two-step verification as unknown, not off.
     */
    @Test
    fun securityCentreChangesTheVaultPassphrase() {
        val dek = unlockThenLock()
        authenticatorOn()
        val c = owner.container
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { SecurityCenterScreen(c.sessionStore, c.vaultUnlockService, {}, c.portalRepository) } }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Current passphrase")).fetchSemanticsNodes().isNotEmpty() }
        // The factor's row (the hub's card of that title is the clickable one): its title, then its status.
        val factor = compose.onNode(hasText(ui.text(R.string.security_center_factor_2fa)) and !hasClickAction()).fetchSemanticsNode()
        val row = factor.parent!!.children
        val status = row[row.indexOfFirst { it.id == factor.id } + 1].config[SemanticsProperties.Text].single().text
        assertEquals(ui.text(R.string.security_center_status_unknown), status)
        val next = "violet harbour stone kettle"
        // The current, new and confirmation fields, in that order.
        val fields = compose.onAllNodes(hasSetTextAction())
        listOf(passphrase, next, next).forEachIndexed { i, text -> fields[i].performScrollTo().performTextInput(text) }
        compose.onNode(hasClickAction() and hasText("Change passphrase")).performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Passphrase changed")).fetchSemanticsNodes().isNotEmpty() }

        assertArrayEquals(dek, unlockThenLock(next))
        assertThrows(WrongPassphraseException::class.java) { c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub) }
    }

    /** Job 7: unlock the vault with its passphrase, and arm a duress passcode that the unlock screen's watch recognises. */
    @Test
    fun unlockVaultAndArmDuressPasscode() {
        val c = owner.container
        val dek = unlockThenLock()
        assertArrayEquals(dek, unlockThenLock())
        assertThrows(WrongPassphraseException::class.java) { c.vaultUnlockService.unlockVaultSession("not the passphrase", owner.sub) }

        val notice = mutableStateOf<String?>(null)
        val error = mutableStateOf<String?>(null)
        runBlocking {
            armDuressPasscode(c.duressArmingStore(), "saved", mutableStateOf(false), error, notice, "246813579",
                c.duressRepository, mutableStateOf(""), mutableStateOf(""))
        }
        assertEquals(null, error.value)
        assertEquals("saved", notice.value)
        val watch = DuressWatch(c.duressArmingStore(), c.duressRepository)
        assertFalse(watch.isDuress(passphrase))
        // Typed at the unlock screen, the duress passcode raises the server's silent alarm.
        watch.inspect("246813579")
        val account = owner.server.accounts.byEmail(owner.email)!!
        val deadline = System.currentTimeMillis() + 20_000
        while (account.duressSignalledAt == null && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertTrue(account.duressSignalledAt != null)
    }

    /** Job 8: set up an authenticator app; the next sign-in asks for its code. */
    @Test
    fun secondFactorAuthenticatorIsEnrolledAndGuardsSignIn() {
        val repo = owner.container.totpRepository
        val vm = TotpViewModel({ repo.status() }, { repo.enroll() }, { repo.confirm(it) }, { repo.disable(it) })
        vm.load()
        assertEquals(TotpState.Ready(enrolled = false), vm.state)
        vm.beginEnroll()
        val secret = (vm.state as TotpState.Enrolling).secret
        vm.confirm(StubTotp.code(secret))
        assertEquals(true, (vm.state as TotpState.Ready).enrolled)
        assertTrue(ok(repo.status()).enrolled)

        val auth = owner.container.ownerAuthCoordinator()
        assertTrue(auth.login(LoginRequest(owner.email, owner.password)) !is OwnerAuthResult.Authenticated)
    }

    /**
     * Job 8 (passkeys), and job 2's passkey sign-in: a passkey made on its screen by the device's provider stand-in is
     * listed there and by the server; signed out, "Sign in with a passkey" reaches the dashboard; once it is removed, the
     * next passkey sign-in is refused. A create that fails with no passkey yet says why on the screen.
     */
    @Test
    fun passkeyIsCreatedSignsInAndIsRemoved() {
        val c = owner.container
        c.onboardingSeenStore().markSeen()
        val nav = ui.openGraph("passkey")
        ui.click(ui.text(R.string.passkey_create))
        ui.waitFor(ui.text(R.string.passkey_created))
        ui.waitFor(Build.MODEL)
        assertEquals(Build.MODEL, ok(c.passkeyRepository.list()).single().label)

        fun signInWithPasskey() {
            compose.runOnIdle { nav.navigate("login") }
            ui.type(owner.email)
            ui.click("Sign in with a passkey")
        }
        c.ownerAuthCoordinator().logout()
        signInWithPasskey()
        compose.waitUntil(15_000) { c.hasOwnerSession() && ui.route(nav) == "dashboard" }
        assertTrue(ok(c.passkeyRepository.list()).single().lastUsedAt != null)

        compose.runOnIdle { nav.navigate("passkey") }
        // The passkey's row, whose chip says Remove.
        ui.click(Build.MODEL)
        ui.waitFor(ui.text(R.string.passkey_removed))
        assertTrue(ok(c.passkeyRepository.list()).isEmpty())
        c.ownerAuthCoordinator().logout()
        ui.click(ui.text(R.string.passkey_create))
        ui.waitFor("session is required")
        // The device still holds the passkey; the server no longer knows it.
        signInWithPasskey()
        // The server's refusal shows as the sign-in's fixed wording for a refused sign-in.
        ui.waitFor("Incorrect email or password.")
        assertFalse(c.hasOwnerSession())
    }

    /** Job 9: this device registers itself and gets the vault key from the old phone; signing out the others leaves only it. */
    @Test
    fun devicesSignOutOthersKeepsThisDevice() {
        val c = owner.container
        ok(c.deviceTrustRepository.register(DeviceRegisterRequest(deviceName = "Old phone", devicePublicKey = "b2xk", deviceFingerprint = "f".repeat(64))))
        c.registerThisDevice({ AndroidDeviceIdentityFactory.create(owner.context).registrationDraft() })
        val thisDevice = c.thisDeviceId()!!
        val vm = DevicesViewModel(c.devicesRepository::listDevices, c.devicesRepository::revokeDevice, c.devicesRepository::signOutOtherDevices)
        vm.load()
        assertEquals(2, (vm.state as DevicesState.Content).devices.size)
        // The old phone (vault unlocked) wraps the key to this device's key; this device unwraps and consumes it.
        val dek = unlockThenLock()
        val transfers = c.deviceKeyTransferRepository
        val mine = AndroidKeystoreDeviceKeyAgreementProvider()
        ok(transfers.create(DeviceKeyTransferRequest(thisDevice, DeviceKeyTransfer.wrapToPublicKey(dek, mine.publicKeyB64()))))
        val pending = ok(transfers.pending(thisDevice)).single()
        assertArrayEquals(dek, DeviceKeyTransfer.unwrap(pending.payload!!) { mine.sharedSecret(it) })
        ok(transfers.consume(pending.id, thisDevice))
        assertTrue(ok(transfers.pending(thisDevice)).isEmpty())

        vm.revokeOtherDevices()
        assertEquals(listOf(thisDevice), (vm.state as DevicesState.Content).devices.map { it.deviceId })
    }

    /** Job 10: sign-in history lists kept and refused sign-ins; a self lockdown stops the next sign-in. */
    @Test
    fun signInHistoryAndAccountLockdown() {
        val c = owner.container
        val auth = c.ownerAuthCoordinator()
        assertTrue(auth.login(LoginRequest(owner.email, "wrong-password-1")) !is OwnerAuthResult.Authenticated)
        val vm = SignInHistoryViewModel({ page, size -> c.auditRepository.getMyActivity(page = page, size = size) })
        vm.load()
        val history = vm.state as SignInHistoryState.Content
        assertEquals(2, history.events.size)
        assertEquals(1, history.failedCount)
        // The risk screen works the failed sign-in into the score and lists it among the events.
        ui.openGraph("accountrisk")
        ui.waitFor(ui.text(R.string.account_risk_factor_value, 10, 40))
        ui.waitFor("FAILURE")

        assertEquals("BLOCKED", ok(c.accountLockdownRepository.lockDown()).status)
        // The session held before the lockdown is refused, its refresh too.
        assertEquals(401, (c.auditRepository.getMyActivity(page = 0, size = 20) as ApiResult.Failure).statusCode)
        assertTrue(auth.login(LoginRequest(owner.email, owner.password)) !is OwnerAuthResult.Authenticated)
    }

    /** Job 10 (mobile risk): the insights read every stored document's integrity and the confidence the owner's check-in earns. */
    @Test
    fun mobileRiskReadsDocumentIntegrityAndLifeConfidence() {
        val c = owner.container
        ok(c.documentUploader.uploadEncrypted("Deed".toByteArray(), "deed.pdf", "application/pdf", "doc pass", "PROPERTY"))
        ok(c.lifeCheckRepository.confirmAlive())
        ui.openGraph("mobile-risk-insights")
        ui.waitFor("1 of 1 protected documents passed the integrity check.")
        // One check-in (20) and the sign-in (5) in the last 30 days.
        ui.waitFor("Life Check confidence is 25/100 with only 2 recent supporting signal(s).")
    }

    /** Job 11: the watchtower decrypts stored passwords with the vault key and flags the reused, weak and breached ones. */
    @Test
    fun watchtowerFlagsReusedWeakAndBreachedPasswords() {
        val c = owner.container
        unlockThenLock()
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val dek = c.vaultDek()!!
        fun seal(text: String) = BankAccountCrypto.encryptField(text, dek, VaultCategory.PASSWORDS.id)
        listOf("Mail" to "password1", "Bank" to "password1", "Shop" to "Tq8#vL2!pZr9@wXk").forEach { (title, secret) ->
            ok(c.credentialsRepository.create(CredentialRequest("PASSWORD", encryptedTitle = seal(title), encryptedDetails = seal(secret))))
        }
        owner.server.breaches.add("password1", 3)
        // The lookup as WatchtowerScreen makes it: Pwned Passwords' range API, here its stand-in.
        val vm = WatchtowerViewModel({ c.credentialsRepository.list() }, { c.vaultDek() }, PwnedPasswordsClient()::lookup)
        vm.load()
        val report = (vm.state as WatchtowerState.Ready).report
        assertEquals(3, report.summary.scannedCredentials)
        assertEquals(setOf("Mail", "Bank"), report.rows.filter { it.reused && it.weak }.map { it.title }.toSet())
        assertEquals(mapOf("Mail" to 3, "Bank" to 3, "Shop" to 0), report.rows.associate { it.title to it.breachCount })
        assertFalse(report.degraded)
    }

    /** Job 12: pause check-ins for a trip from the travel shield; the server's life check shows the vacation. */
    @Test
    fun travelShieldPausesCheckIns() {
        val c = owner.container
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent {
            MelreDorTheme { TravelShieldScreen(c.lifeCheckRepository, c.documentsRepository, c.policyRepository, c.nomineesRepository, {}, {}) }
        }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasClickAction() and hasText("Pause check-ins")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextInput("Lisbon")
        compose.onNode(hasClickAction() and hasText("Pause check-ins")).performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("On vacation: Lisbon")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(ok(c.lifeCheckRepository.status()).onVacation)
    }

    /** Job 13: split the vault key among nominees (any two codes rebuild it), then re-issue without one of them. */
    @Test
    fun kmsSplitsTheVaultKeyAmongNominees() {
        val c = owner.container
        listOf("Asha", "Ben", "Chen").forEach { ok(c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest(it, "SIBLING", "+15550111"))) }
        val dek = unlockThenLock()
        val vm = KmsShareViewModel(c.kmsRepository, c.nomineesRepository)
        val recipients = ok(vm.loadNominees()).map { ShareRecipient(it.publicId, it.name) }
        val split = vm.split(dek, recipients, 2).getOrThrow()
        assertEquals(listOf("Asha", "Ben", "Chen"), split.codes.map { it.nomineeName })
        assertArrayEquals(dek, c.kmsRepository.reconstructDek(split.codes.takeLast(2).map { it.shareCode }))

        val without = vm.reissueExcluding(dek, recipients, 3, recipients[1].publicId).getOrThrow()
        assertEquals(listOf("Asha", "Chen"), without.codes.map { it.nomineeName })
        assertEquals(2, without.threshold)
        assertArrayEquals(dek, c.kmsRepository.reconstructDek(without.codes.map { it.shareCode }))
    }

    /** Job 14: seal an encrypted backup of the owner's snapshot on the server and restore it with the vault key. */
    @Test
    fun backupIsSealedAndRestored() {
        val c = owner.container
        ok(c.contactsRepository.createCurrentOwnerContact(ContactCreateRequest("Dana", "FRIEND", "+15550122", 1)))
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val b = c.backupRepository
        val vm = BackupViewModel({ b.listCurrentOwnerBackups() }, { b.createCurrentOwnerBackup(it) }, { b.restoreCurrentOwnerBackup(it) },
            { b.deleteCurrentOwnerBackup(it) }, c::captureVaultSnapshot, c::vaultDek)
        vm.createBackup("Before the trip")
        val row = (vm.state as BackupState.Content).backups.single()
        assertEquals("Before the trip", row.label)

        // Restored from its screen, the backup shows what it staged once confirmed: the one contact.
        val screens = JobScreens(owner, compose)
        screens.show { BackupScreen(b, c::captureVaultSnapshot, c::vaultDek) }
        screens.click(screens.text(R.string.backup_restore_action))
        screens.click(screens.text(R.string.action_confirm))
        screens.waitFor(screens.text(R.string.backup_restored_body, 0, 1, 0))
    }

    /** Turns an authenticator on for the owner; its secret. */
    private fun authenticatorOn(): String =
        ok(owner.container.totpRepository.enroll()).secret.also { ok(owner.container.totpRepository.confirm(StubTotp.code(it))) }

    /** Signs in with [password] and the authenticator's code. */
    private fun signInWithCode(password: String, secret: String) {
        val auth = owner.container.ownerAuthCoordinator()
        val mfa = auth.login(LoginRequest(owner.email, password)) as OwnerAuthResult.MfaRequired
        assertEquals(OwnerAuthResult.Authenticated, auth.verifyMfa(MfaVerifyRequest(mfa.challengeId, StubTotp.code(secret))))
    }

    /** Job 15: create a recovery phrase, then, signed in with an authenticator on, use it to reset a forgotten password; the vault key survives. */
    @Test
    fun recoveryPhraseResetsTheForgottenPassword() {
        val c = owner.container
        val secret = authenticatorOn()
        val dek = unlockThenLock()
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val repo = c.recoveryPhraseRepository
        fun screen() = RecoveryPhraseViewModel({ RecoveryPhrase.generate() }, { repo.enroll(it) }, { e, p -> repo.verify(e, p) },
            { p, n, t -> repo.resetMasterPassword(p, n, t, owner.email) })
        val setup = screen()
        setup.generatePhrase()
        val phrase = (setup.state as RecoveryPhraseState.PhraseGenerated).phrase
        setup.enroll()
        assertEquals(RecoveryPhraseState.Enrolled, setup.state)
        assertTrue(ok(c.recoveryEnvelopeRepository.list()).items.single().isActive)

        VaultMasterKeyProvider.clear()
        val recover = screen()
        recover.verifyPhrase(owner.email, phrase)
        assertEquals(RecoveryPhraseState.PhraseVerified, recover.state)
        val fresh = "Brand-New-Password-77"
        recover.resetPassword(fresh)
        assertEquals(RecoveryPhraseState.ResetComplete, recover.state)
        assertArrayEquals(dek, c.vaultDek())
        assertTrue(c.ownerAuthCoordinator().login(LoginRequest(owner.email, owner.password)) is OwnerAuthResult.Failed)
        signInWithCode(fresh, secret)
        assertArrayEquals(dek, VaultKeyEnvelope.unwrapWithPassphrase(ok(c.vaultKeyEnvelopeRepository.getEnvelope())!!, fresh))
    }

    /** Job 16: arm three trusted contacts; after losing the vault key, two of them approve and the key is rebuilt. */
    @Test
    fun socialRecoveryRebuildsTheVaultKeyFromContactApprovals() {
        val c = owner.container
        val repo = c.recoveryRepository
        val dek = unlockThenLock().also { VaultMasterKeyProvider.setMasterKey(it) }
        val contacts = listOf("ana", "bo", "cy").map { RecoveryContactInput(name = it, email = "$it@example.test") }
        val armed = ContactShareCrypto.arm(c.vaultDek()!!, contacts.size, 2)
        ok(repo.registerContacts(armedContactsRequest(owner.email, contacts, armed)))
        assertTrue(ok(repo.listContacts()).recoveryReady)
        VaultMasterKeyProvider.clear()

        val session = RecoveryReconstruction.generateSessionKeys()
        val attempts = c.recoveryAttemptStore()
        val vm = RecoveryViewModel(repo::initiate, repo::verify, repo::status, repo::releasedShareEnvelopes, repo::recordClientReconstruction,
            repo::complete, session.publicKeySpki,
            { r -> RecoveryReconstruction.reconstruct(r.shares.map(ReleasedRecoveryShare::releasedShareEnvelope), session.privateKey, r.threshold,
                { k -> c.recoveredKeyOpensVault(k) != false }) },
            c.vaultKeyEnvelopeRepository::putEnvelope, VaultMasterKeyProvider::setMasterKey, attempts::lastInitiateAtEpochMs, attempts::recordInitiateAt)
        vm.start(owner.email)
        vm.verify(owner.server.outbox.latest(owner.email, StubOutbox.RECOVERY_CODE)!!.secret)
        listOf(0, 2).forEach { i ->
            val token = owner.server.outbox.latest(contacts[i].email!!, StubOutbox.RECOVERY_APPROVAL)!!.secret
            val approval = ContactApprovalViewModel({ repo.approvalChallenge(it) }, { t, p -> repo.approve(t, p) })
            approval.load(token)
            approval.approve(token, armed[i].phrase)
            assertTrue(approval.state is ContactApprovalState.Approved)
        }
        vm.pollApprovals()
        vm.rebuild("copper meadow silent orbit")
        vm.complete()
        assertTrue(vm.state is RecoveryState.Completed)
        assertArrayEquals(dek, unlockThenLock("copper meadow silent orbit"))
    }

    /** Job 17: an item stored in the old per-passphrase format is moved under the vault key when the vault is first unlocked. */
    @Test
    fun vaultMigrationRewrapsOldItemsUnderTheVaultKey() {
        val c = owner.container
        val old = VaultCryptoService.encryptNewItem("Safe deposit box 42", passphrase, "NOTE", sessionDek = null)
        val id = ok(c.vaultRepository.createItem(old)).itemId
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val dek = c.vaultDek()!!
        val item = ok(c.vaultRepository.getItem(id))
        assertTrue(VaultCryptoService.opensWithSessionDek(item, dek))
        assertEquals("Safe deposit box 42", VaultCryptoService.decryptItem(item, passphrase, dek))
    }

    /** Job 17 (report and integrity): an old item moved into the legacy register is counted as migrated; stored documents check out intact. */
    @Test
    fun vaultMigrationIsCountedAndStoredDocumentsCheckIntact() {
        val c = owner.container
        val old = VaultCryptoService.encryptNewItem("Safe deposit box 42", passphrase, "NOTE", sessionDek = null)
        val id = ok(c.vaultRepository.createItem(old)).itemId
        assertEquals(VaultItemMigrationReport(1, 0, 1), ok(c.vaultRepository.migrationReport()))
        owner.server.legacyTypes.define(mapOf("typeKey" to "knowledge.item", "version" to 1, "family" to "INSTRUCTION", "label" to "Note",
            "keyCategory" to "other"))
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val type = ok(c.legacyObjectRepository.typeDefinitions()).single { it.typeKey == "knowledge.item" }
        // As the migration screen saves it: the record is created, then the old item is marked with it.
        val moved = ok(c.legacyObjectRepository.create(buildRequest(type, "IN", "Safe deposit box 42", emptyMap(), c.vaultDek()!!)))
        assertEquals(VaultItemMigrationReport(1, 1, 0), ok(c.vaultRepository.markMigrated(id, moved.id)))

        ok(c.documentUploader.uploadEncrypted("Deed".toByteArray(), "deed.pdf", "application/pdf", "doc pass", "PROPERTY"))
        ui.openGraph("vault-integrity")
        ui.waitFor("1 of 1 documents healthy")
    }

    // ---- Rules, branches and error paths the jobs rest on ----

    /** The vault key is never made, replaced or re-wrapped by a passphrase that does not own it. */
    @Test
    fun vaultKeyRefusesPassphrasesThatDoNotOwnIt() {
        val c = owner.container
        val noKey = c.vaultUnlockService.changeVaultPassphrase(passphrase, "violet harbour stone kettle")
        assertTrue(noKey is ApiResult.Failure)
        ok(c.vaultRepository.createItem(VaultCryptoService.encryptNewItem("Deed", passphrase, "NOTE", sessionDek = null)))
        // A vault with an old item and no key yet: a passphrase that can't open the item uploads no key.
        assertThrows(WrongPassphraseException::class.java) { c.vaultUnlockService.unlockVaultSession("some other passphrase", owner.sub) }
        assertNull(ok(c.vaultKeyEnvelopeRepository.getEnvelope()))
        val dek = unlockThenLock()
        assertThrows(WrongPassphraseException::class.java) { c.vaultUnlockService.changeVaultPassphrase("wrong current one", "violet harbour stone kettle") }
        assertArrayEquals(dek, unlockThenLock())
    }

    /** A wrong authenticator code keeps the set-up open (or the factor on); a second enrolment is refused. */
    @Test
    fun authenticatorRejectsWrongCodesAndASecondEnrolment() {
        val repo = owner.container.totpRepository
        val vm = TotpViewModel({ repo.status() }, { repo.enroll() }, { repo.confirm(it) }, { repo.disable(it) })
        vm.load()
        vm.beginEnroll()
        val enrolling = vm.state as TotpState.Enrolling
        fun wrong() = StubTotp.code(enrolling.secret).map { '0' + (it - '0' + 5) % 10 }.joinToString("")
        vm.confirm(wrong())
        assertEquals(enrolling.secret, (vm.state as TotpState.Enrolling).secret)
        assertTrue((vm.state as TotpState.Enrolling).message != null)
        vm.confirm(StubTotp.code(enrolling.secret))
        vm.disable(wrong())
        assertEquals(true, (vm.state as TotpState.Ready).enrolled)
        assertTrue(ok(repo.status()).enrolled)
        vm.beginEnroll()
        assertTrue(vm.state is TotpState.Error)
    }

    /** This device registers once; revoking a device the server doesn't know shows an error, not a list. */
    @Test
    fun deviceRegistersOnceAndUnknownRevokeFails() {
        val c = owner.container
        val draft = { AndroidDeviceIdentityFactory.create(owner.context).registrationDraft() }
        assertEquals(DeviceRegistrationOutcome.Registered, c.registerThisDevice(draft))
        assertEquals(DeviceRegistrationOutcome.Unchanged, c.registerThisDevice(draft))
        val vm = DevicesViewModel(c.devicesRepository::listDevices, c.devicesRepository::revokeDevice, c.devicesRepository::signOutOtherDevices)
        vm.load()
        assertEquals(1, (vm.state as DevicesState.Content).devices.size)
        vm.revoke("no-such-device")
        assertTrue(vm.state is DevicesState.Error)
    }

    /** A locked vault can't seal a backup, enrol a recovery phrase or scan passwords, and nothing reaches the server. */
    @Test
    fun lockedVaultRefusesKeyDependentActions() {
        val c = owner.container
        val b = c.backupRepository
        val backups = BackupViewModel({ b.listCurrentOwnerBackups() }, { b.createCurrentOwnerBackup(it) }, { b.restoreCurrentOwnerBackup(it) },
            { b.deleteCurrentOwnerBackup(it) }, c::captureVaultSnapshot, c::vaultDek)
        backups.createBackup("Locked")
        assertTrue(backups.state is BackupState.Error)
        assertTrue(ok(b.listCurrentOwnerBackups()).isEmpty())

        val phrase = RecoveryPhrase.generate()
        assertTrue(c.recoveryPhraseRepository.enroll(phrase) is ApiResult.Failure)
        assertTrue(c.recoveryPhraseRepository.verify(owner.email, phrase) is RecoveryVerifyResult.Failed)

        val tower = WatchtowerViewModel({ c.credentialsRepository.list() }, { c.vaultDek() }, PwnedPasswordsClient()::lookup)
        tower.load()
        assertTrue((tower.state as WatchtowerState.Ready).report.locked)
    }

    /** Signed out with an authenticator on, a phrase reset changes the password and says how to move the vault key; signed in, again, it moves it. */
    @Test
    fun signedOutPhraseResetWithAnAuthenticatorSaysHowToMoveTheVaultKey() {
        val c = owner.container
        val secret = authenticatorOn()
        val dek = unlockThenLock().also(VaultMasterKeyProvider::setMasterKey)
        val phrase = RecoveryPhrase.generate()
        ok(c.recoveryPhraseRepository.enroll(phrase))
        VaultMasterKeyProvider.clear()
        c.ownerAuthCoordinator().logout()
        val fresh = "Brand-New-Password-77"
        fun reset() = c.recoveryPhraseRepository.run {
            resetMasterPassword(phrase, fresh, (verify(owner.email, phrase) as RecoveryVerifyResult.ServerVerified).resetToken, owner.email)
        }
        assertTrue((reset() as ApiResult.Failure).message.contains("authenticator code, then reset it here again"))
        assertNull(c.vaultDek())
        signInWithCode(fresh, secret)
        ok(reset())
        assertArrayEquals(dek, c.vaultDek())
    }

    /** A recovery phrase must be twelve words and the enrolled ones; anything else gets no reset token. */
    @Test
    fun recoveryPhraseRejectsMalformedAndWrongPhrases() {
        val c = owner.container
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        ok(c.recoveryPhraseRepository.enroll(RecoveryPhrase.generate()))
        assertEquals(RecoveryVerifyResult.Failed("Enter all 12 words."), c.recoveryPhraseRepository.verify(owner.email, "just three words"))
        assertTrue(c.recoveryPhraseRepository.verify(owner.email, RecoveryPhrase.generate()) is RecoveryVerifyResult.Failed)
    }

    /** Key splitting needs two nominees and a threshold of at least two; one code alone rebuilds nothing. */
    @Test
    fun kmsSplitRulesRefuseWeakQuorums() {
        val c = owner.container
        val dek = ByteArray(32) { it.toByte() }
        val vm = KmsShareViewModel(c.kmsRepository, c.nomineesRepository)
        val two = listOf(ShareRecipient("a", "Asha"), ShareRecipient("b", "Ben"))
        assertTrue(vm.split(dek, two.take(1), 1).isFailure)
        assertTrue(vm.split(dek, two, 1).isFailure)
        assertTrue(vm.split(dek, two, 3).isFailure)
        val codes = vm.split(dek, two, 2).getOrThrow().codes
        assertThrows(IllegalArgumentException::class.java) { c.kmsRepository.reconstructDek(codes.take(1).map { it.shareCode }) }
    }

    /** A contact set that would disarm contacts is refused; a wrong contact phrase releases nothing; no rebuild before quorum. */
    @Test
    fun socialRecoveryRefusesDisarmingWrongPhrasesAndEarlyRebuild() {
        val c = owner.container
        val repo = c.recoveryRepository
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val contacts = listOf("ana", "bo", "cy").map { RecoveryContactInput(name = it, email = "$it@example.test") }
        val armed = ContactShareCrypto.arm(c.vaultDek()!!, 3, 2)
        ok(repo.registerContacts(armedContactsRequest(owner.email, contacts, armed)))
        val partial = armedContactsRequest(owner.email, contacts, armed).let { it.copy(contacts = it.contacts.take(2) + contacts[2]) }
        assertTrue(repo.registerContacts(partial) is ApiResult.Failure)
        assertEquals(3, ok(repo.listContacts()).armedCount)

        val session = RecoveryReconstruction.generateSessionKeys()
        val vm = RecoveryViewModel(repo::initiate, repo::verify, repo::status, repo::releasedShareEnvelopes, repo::recordClientReconstruction,
            repo::complete, session.publicKeySpki, { ByteArray(0) }, c.vaultKeyEnvelopeRepository::putEnvelope, {}, { null }, {})
        vm.start(owner.email)
        vm.verify(owner.server.outbox.latest(owner.email, StubOutbox.RECOVERY_CODE)!!.secret)
        val token = owner.server.outbox.latest("ana@example.test", StubOutbox.RECOVERY_APPROVAL)!!.secret
        val approval = ContactApprovalViewModel({ repo.approvalChallenge(it) }, { t, p -> repo.approve(t, p) })
        approval.load(token)
        approval.approve(token, armed[1].phrase)
        assertTrue((approval.state as ContactApprovalState.Ready).error != null)
        vm.pollApprovals()
        vm.rebuild("copper meadow silent orbit")
        val awaiting = vm.state as RecoveryState.AwaitingApprovals
        assertEquals(0, awaiting.approvalsReceived)
        assertTrue(awaiting.error != null)
    }

    /** Job 7: biometric unlock, turned on in the security centre (a cancelled prompt says why), opens the locked vault with its key. */
    @Test
    fun biometricUnlockIsTurnedOnAndOpensTheLockedVault() {
        ok(owner.container.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        val dek = owner.container.vaultDek()!!
        val nav = ui.openGraph("securitycenter")
        ui.click("I've read the above and want to turn this on")
        ui.click("Turn on biometric unlock")
        ui.atPrompt(BiometricSensorStandIn::cancel)
        ui.waitFor("Fingerprint operation canceled by user")
        ui.click("Turn on biometric unlock")
        ui.atPrompt(BiometricSensorStandIn::recogniseFinger)
        ui.waitFor("On — a sealed key is stored on this device.")

        // The vault locks as the app leaves the screen (MainActivity.onStop).
        VaultMasterKeyProvider.clear()
        compose.runOnUiThread { nav.navigate("unlock") }
        ui.click(ui.text(R.string.vault_unlock_with_biometrics))
        ui.atPrompt(BiometricSensorStandIn::recogniseFinger)
        // The unlock screen hands back to the security centre once the vault is open.
        ui.waitGone(ui.text(R.string.vault_unlock_with_biometrics))
        assertArrayEquals(dek, owner.container.vaultDek())
    }

    /** Job 13: the codes of a split stay hidden until the owner's finger confirms "Reveal". */
    @Test
    fun kmsCodesAreRevealedAtTheOwnersFinger() {
        val c = owner.container
        listOf("Asha", "Ben").forEach { ok(c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest(it, "SIBLING", "+15550111"))) }
        ok(c.vaultUnlockService.unlockVaultSession(passphrase, owner.sub))
        ui.openGraph("kms")
        ui.click("Asha")
        ui.click("Ben")
        ui.click(ui.text(R.string.kms_create_action))
        ui.click(ui.text(R.string.kms_reveal_action))
        ui.atPrompt(BiometricSensorStandIn::recogniseFinger)
        ui.waitFor(ui.text(R.string.kms_delivery_checklist_title))
    }
}
