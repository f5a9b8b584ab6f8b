package com.melredor.android.jobs

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.core.crypto.VaultDecryptException
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.vault.VaultReviewReminderUpdate
import com.melredor.android.feature.extendedprofile.ExtendedProfileUpdateRequest
import com.melredor.android.feature.legacy.LegacyMergeRequest
import com.melredor.android.feature.legacy.LegacyObjectBatchImportRequest
import com.melredor.android.feature.legacy.LegacyObjectImportRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.policysync.FileClaimRequest
import com.melredor.android.feature.vault.AccessGrant
import com.melredor.android.feature.vault.AccessGrantContent
import com.melredor.android.feature.vault.AccessGrantRow
import com.melredor.android.feature.vault.AccessGrantViewModel
import com.melredor.android.feature.vault.UpdateVaultItemRequest
import com.melredor.android.ui.access.SubmitGrantClick
import com.melredor.android.ui.assets.AssetDiscoveryScreen
import com.melredor.android.ui.digitalafterlife.DigitalAfterlifeScreen
import com.melredor.android.ui.documents.DocumentsScreen
import com.melredor.android.ui.identitydocs.IdentityDocumentsScreen
import com.melredor.android.ui.legacy.LegacyCsvImportScreen
import com.melredor.android.ui.legacy.LegacyVaultScreen
import com.melredor.android.ui.legacyhygiene.LegacyTaxonomyDrift
import com.melredor.android.ui.legacy.buildRequest
import com.melredor.android.ui.legacy.decryptOrLocked
import com.melredor.android.ui.legacy.decryptedValues
import com.melredor.android.ui.memories.RecordMessageScreen
import com.melredor.android.ui.memoryexport.MemoryExportScreen
import com.melredor.android.ui.petcare.PetCareScreen
import com.melredor.android.ui.policysync.PolicySyncScreen
import com.melredor.android.ui.search.SearchScreen
import com.melredor.android.ui.smartscan.SmartScanScreen
import com.melredor.android.ui.vault.ApprovePermission
import com.melredor.android.ui.vault.GrantPermission
import com.melredor.android.ui.vault.ListPermissions
import com.melredor.android.ui.vault.RevokePermission
import com.melredor.android.ui.vault.VaultAddItemScreen
import com.melredor.android.ui.vaultreview.VaultReviewReminderScreen
import com.melredor.android.ui.vehicles.VehiclesScreen
import kotlinx.coroutines.CoroutineScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.util.UUID

/** Section 3 of JOBS.md: estate content (vault, records, documents), each job through the app's own joins. */
@RunWith(AndroidJUnit4::class)
class EstateContentJobsTest {
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val screens = JobScreens(owner, compose)

    @After
    fun lockVault() = VaultMasterKeyProvider.clear()




    /** The server's catalogue of one record type, as its operators would define it. */
    private fun defineType(typeKey: String, family: String, label: String, vararg fields: Map<String, Any?>) =
        owner.server.legacyTypes.define(
            mapOf("typeKey" to typeKey, "version" to 1, "family" to family, "label" to label, "keyCategory" to family, "fields" to fields.toList()),
        )

    /** A record saved as the legacy vault's save action builds it: title and secret fields sealed under the vault key. */
    private fun saveRecord(typeKey: String, title: String, values: Map<String, Any?> = emptyMap()): LegacyObjectResponse {
        val repository = owner.container.legacyObjectRepository
        val definition = ok(repository.typeDefinitions()).single { it.typeKey == typeKey }
        return ok(repository.create(buildRequest(definition, "IN", title, values, VaultMasterKeyProvider.masterKey()!!)))
    }

    private fun unlockVault() = ok(owner.container.vaultUnlockService.unlockVaultSession("vault passphrase", owner.sub))

    /** Job 18: the owner adds a secret on the vault's add screen; the server keeps only ciphertext that opens again. */
    @Test
    fun encryptedVaultItemIsAddedReadBackDecryptedAndDeleted() {
        val vault = owner.container.vaultRepository
        screens.show { VaultAddItemScreen(vaultRepository = vault) }
        screens.waitFor("Add to vault")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("PIN 4821 for the locker")
        fields[1].performTextInput("my passphrase")
        compose.onNodeWithText("Save").performClick()
        screens.waitFor("Saved", substring = false)

        val summary = ok(vault.listItems()).single()
        val item = ok(vault.getItem(summary.itemId))
        assertTrue("PIN" !in item.encryptedBlob)
        assertEquals("PIN 4821 for the locker", VaultCryptoService.decryptItem(item, "my passphrase"))
        ok(vault.deleteItem(summary.itemId))
        assertTrue(ok(vault.listItems()).isEmpty())
    }

    /**
     * Jobs 19 and 59: on a fresh account, an insurance policy with a renewal date is added on the financial-assets page
     * of the legacy vault from the server's own record types, with a file picked as its document; the page shows that
     * family's records, decrypted, and no others, the policy's renewal reminder is made for the Reminders screen, its
     * title sealed as that screen reads it, and the uploaded file is linked to the policy on the server, then unlinked
     * from the policy's detail.
     */
    @Test
    fun legacyVaultShowsTheRecordsOfOneCategory() {
        unlockVault()
        saveRecord("property.real_estate", "Flat in Pune")
        val c = owner.container
        val host = screens.show {
            LegacyVaultScreen(c.legacyObjectRepository, c.nomineesRepository, c.revealRulesRepository, c.documentsRepository,
                onOpenReview = {}, initialFamily = "FINANCIAL_ASSET", documentUploader = c.documentUploader)
        }
        // The add form sits below the list, past the window's edge: its chip and button are pressed by their click action.
        val press = { label: String ->
            screens.waitFor(label)
            compose.onNode(hasText(label) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        }
        press("Insurance policy")
        screens.waitFor("Name")
        // Country, the record's name, then its renewal date.
        val renewal = LocalDate.now().plusDays(90)
        screens.type("Home cover at City Insurance", 1)
        screens.type(renewal.toString(), 2)
        // The policy's document, handed back as the picker would, is sealed with the passphrase typed for it.
        val picked = Uri.parse("content://attach.test/policy.pdf")
        shadowOf(host.get().contentResolver).registerInputStreamSupplier(picked) { "%PDF-1.4".byteInputStream() }
        press("Document")
        press(screens.text(R.string.legacy_vault_attach_pick))
        compose.runOnUiThread { shadowOf(host.get()).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked)) } }
        screens.waitFor(screens.text(R.string.legacy_vault_attach_picked, 1))
        screens.type("vault passphrase", compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size - 1)
        press("Add record")
        // The typed name shows in its field at once; the record is awaited on the server, then in the list.
        compose.waitUntil(15_000) { (c.legacyObjectRepository.list() as? ApiResult.Success)?.value?.size == 2 }
        screens.waitFor("Home cover at City Insurance")
        screens.waitFor(screens.text(R.string.legacy_vault_attach_done))
        val policy = ok(c.legacyObjectRepository.list()).single { it.family == "FINANCIAL_ASSET" }
        assertEquals(ok(c.documentsRepository.listDocuments()).single { it.title == "policy.pdf" }.documentId,
            ok(c.legacyObjectRepository.documents(policy.id)).single().documentRef)
        compose.waitUntil(15_000) { (c.remindersRepository.list() as? ApiResult.Success)?.value?.size == 1 }
        val reminder = ok(c.remindersRepository.list()).single()
        assertEquals(renewal.minusDays(30).toString(), reminder.dueDate)
        assertEquals("Home cover at City Insurance — insurance in 30 days",
            decryptOrLocked(reminder.encryptedTitle, VaultMasterKeyProvider.masterKey(), VaultCategory.DOCUMENTS.id))
        assertTrue(compose.onAllNodes(hasText("Flat in Pune", substring = true)).fetchSemanticsNodes().isEmpty())
        assertEquals(setOf("FINANCIAL_ASSET", "PHYSICAL_ASSET"), ok(c.legacyObjectRepository.list()).map { it.family }.toSet())
        // The record's detail unlinks the document by the link's own id.
        press("Home cover at City Insurance")
        press(screens.text(R.string.legacy_detail_unlink))
        compose.waitUntil(15_000) { (c.legacyObjectRepository.documents(policy.id) as? ApiResult.Success)?.value?.isEmpty() == true }
    }

    /** Job 19, CSV import: a row staged as a draft, sealed as the importer stages it, is listed by its opened title and type, then confirmed. */
    @Test
    fun csvImportListsStagedDraftsOpenedAndConfirmsThem() {
        unlockVault()
        val legacy = owner.container.legacyObjectRepository
        val definitions = ok(legacy.typeDefinitions())
        val draft = buildRequest(definitions.single { it.typeKey == "lifeadmin.item" }, "IN", "Passport renewal", emptyMap(), VaultMasterKeyProvider.masterKey()!!)
        ok(legacy.importBatch(LegacyObjectBatchImportRequest(listOf(LegacyObjectImportRequest("csv-1", draft.copy(status = "DRAFT"))))))
        screens.show {
            LegacyCsvImportScreen(legacy, definitions, ok(legacy.list()), PlatformConfiguration.safeDefault.assetCatalog, VaultMasterKeyProvider.masterKey(), {}, {})
        }
        screens.waitFor("Passport renewal")
        screens.waitFor("Life admin record")
        // The draft's row confirms it.
        compose.onNode(hasText("Passport renewal") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        screens.waitFor(screens.text(R.string.legacy_import_confirmed, 1))
        screens.waitGone("Passport renewal")
    }

    /** Job 20: a vehicle kept among the physical assets appears, by its decrypted name, on the vehicles screen. */
    @Test
    fun vehiclesScreenListsTheOwnersVehicles() {
        unlockVault()
        saveRecord("physical.vehicle", "Blue hatchback MH12")
        saveRecord("property.real_estate", "Flat in Pune")
        screens.show { VehiclesScreen(repository = owner.container.legacyObjectRepository, onOpenVehicle = {}, onAddVehicle = {}) }

        screens.waitFor("Blue hatchback MH12")
        assertTrue(compose.onAllNodes(hasText("Flat in Pune", substring = true)).fetchSemanticsNodes().isEmpty())
    }

    /** Job 21: the owner adds a pet on the pet-care screen; the server holds it as an encrypted instruction record. */
    @Test
    fun petCarePlanIsAdded() {
        unlockVault()
        val repository = owner.container.legacyObjectRepository
        screens.show { PetCareScreen(repository) }
        screens.waitFor("No pets yet")
        compose.onNodeWithText("Add pet").performClick()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Bruno the beagle")
        // Save is tapped until the server holds the pet (the form is disabled while one save runs).
        screens.tapUntil({ ok(repository.list()).isNotEmpty() }) { compose.onNodeWithText("Save").performScrollTo().performClick() }
        screens.waitFor("Your pets")
        screens.waitFor("Bruno the beagle")
        val stored = ok(repository.list()).single()
        assertEquals("instruction.pet_care" to "INSTRUCTION", stored.typeKey to stored.family)
        assertTrue("Bruno" !in stored.encryptedTitle)
    }

    /** Job 22: the digital-afterlife hub lists each online account with the wish the owner stated for it. */
    @Test
    fun digitalAfterlifeListsAccountsWithTheirWish() {
        unlockVault()
        val wish = mapOf("key" to "afterDeath", "label" to "After death", "type" to "SELECT", "facet" to true,
            "validation" to mapOf("options" to listOf("DOWNLOAD_THEN_CLOSE", "MEMORIALISE", "TRANSFER", "CLOSE")))
        defineType("digital.social_account", "DIGITAL_ASSET", "Social media account", wish)
        saveRecord("digital.social_account", "Photos profile", mapOf("afterDeath" to "MEMORIALISE"))
        screens.show { DigitalAfterlifeScreen(owner.container.legacyObjectRepository, onBack = {}) }

        screens.waitFor("Social media account")
        screens.waitFor("Memorialise")
    }

    /**
     * Job 22 (hygiene): two records that look the same to the server are offered for merging, beside the category
     * contract between the app's vault categories and those the server's record types declare; a merge leaves one.
     */
    @Test
    fun legacyHygieneFindsDuplicatesAndComparesTheCategoryContract() {
        unlockVault()
        val bank = mapOf("key" to "bankName", "label" to "Bank", "type" to "TEXT", "facet" to true)
        val number = mapOf("key" to "accountNumber", "label" to "Account number", "type" to "TEXT", "sensitive" to true)
        owner.server.legacyTypes.define(mapOf("typeKey" to "financial.bank_account", "version" to 1, "family" to "FINANCIAL_ASSET",
            "label" to "Bank account", "keyCategory" to "banking", "fields" to listOf(bank, number)))
        // The crypto type, moved under "wallets", leaves the app's "crypto" with no type on the server.
        owner.server.legacyTypes.define(mapOf("typeKey" to "digital.crypto_holding", "version" to 1, "family" to "DIGITAL_ASSET",
            "label" to "Wallet", "keyCategory" to "wallets"))
        val kept = saveRecord("financial.bank_account", "Salary account", mapOf("bankName" to "Hollis Bank"))
        val copy = saveRecord("financial.bank_account", "Salary acct", mapOf("bankName" to "Hollis Bank"))
        saveRecord("financial.bank_account", "Savings", mapOf("bankName" to "Corvin Credit Union"))
        screens.openGraph("legacy/hygiene")
        screens.waitFor("2 records look like the same thing")
        screens.waitFor("Server accepts more than this app sends")
        val taxonomy = owner.container.legacyTaxonomyRepository
        val drift = LegacyTaxonomyDrift.from(taxonomy.vaultKeyCategories(), taxonomy.clientCryptoCategories())!!
        assertTrue("banking" !in drift.clientOnly && "crypto" in drift.clientOnly && "wallets" in drift.serverOnly)

        val repository = owner.container.legacyObjectRepository
        ok(repository.merge(kept.id, LegacyMergeRequest(copy.id)))
        val left = ok(repository.list()).map { decryptOrLocked(it.encryptedTitle, VaultMasterKeyProvider.masterKey(), "banking") }
        assertEquals(listOf("Salary account", "Savings"), left)
        assertTrue(ok(repository.duplicates()).isEmpty())
    }

    /** Job 23: a "yes" in the discovery questionnaire becomes a lead, the lead a pending asset, and Confirm confirms it. */
    @Test
    fun assetDiscoveryLeadIsAddedAndConfirmed() {
        val assets = owner.container.assetsRepository
        screens.show { AssetDiscoveryScreen(assets) }
        screens.waitFor("Old city, salary")
        // The questions show at once, while the lists load on an IO thread; a row laid out while they are written can
        // miss the tap under Robolectric: tap the question until it is on.
        compose.waitUntil(15_000) {
            Snapshot.sendApplyNotifications()
            val off = compose.onAllNodes(hasText("Old city, salary", substring = true) and isOff())
            val stillOff = off.fetchSemanticsNodes().isNotEmpty()
            if (stillOff) runCatching { off[0].performScrollTo().performClick() }
            !stillOff
        }
        screens.waitFor("Assets to consider")
        compose.onNodeWithText("Assets to consider").performScrollTo().performClick()
        screens.waitFor("Asset updated")
        compose.onNodeWithText("Confirm").performScrollTo().performClick()

        compose.waitUntil(15_000) { (assets.listConfirmed() as? ApiResult.Success)?.value?.isNotEmpty() == true }
        val asset = ok(assets.listConfirmed()).single()
        assertEquals("BANK_ACCOUNT" to "Possible old bank account", asset.assetType to asset.displayName)
        assertTrue(ok(assets.listPending()).isEmpty())

        // The add form sends the name trimmed and a blank provider as none, then clears, so a second tap adds nothing.
        // Its fields take text again (enabled) once the confirm's reload has ended.
        compose.waitUntil(15_000) { Snapshot.sendApplyNotifications(); compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        screens.type("  Savings at Coop  ", 0)
        screens.click(screens.text(R.string.assets_add_action))
        compose.waitUntil(15_000) { (assets.listPending() as? ApiResult.Success)?.value?.isNotEmpty() == true }
        val added = ok(assets.listPending()).single()
        assertEquals("Savings at Coop" to null, added.displayName to added.providerName)
        assertTrue(compose.onAllNodes(hasSetTextAction() and hasText("Savings", substring = true)).fetchSemanticsNodes().isEmpty())
    }

    /** Job 24: a file is encrypted on the device, stored, listed, downloaded back to the same bytes, counted in storage use, then archived. */
    @Test
    fun documentIsUploadedEncryptedDownloadedAndArchived() {
        val docs = owner.container.documentsRepository
        val bytes = "Deed of the family house, 1998".toByteArray()
        val saved = ok(owner.container.documentUploader.uploadEncrypted(bytes, "deed.pdf", "application/pdf", "doc pass", "PROPERTY"))

        assertEquals(listOf("deed.pdf"), ok(docs.listDocuments()).map { it.title })
        assertTrue(ok(owner.container.documentDownloader.downloadDecrypted(saved.documentId, "doc pass")).contentEquals(bytes))
        assertTrue(owner.container.documentDownloader.downloadDecrypted(saved.documentId, "wrong pass") is ApiResult.Failure)
        assertTrue(ok(docs.storageUsage()).usedBytes >= bytes.size)
        // On the screen, a search that finds nothing offers Clear, and Archive archives the document (it stays listed).
        screens.show { DocumentsScreen(docs, owner.container.documentUploader, owner.container.documentDownloader) }
        screens.waitFor("deed.pdf")
        screens.type("no such paper")
        screens.click(screens.text(R.string.documents_search_clear))
        screens.waitGone(screens.text(R.string.documents_search_none_title))
        screens.click(screens.text(R.string.documents_archive_action))
        compose.waitUntil(15_000) { ok(docs.listDocuments()).single { it.documentId == saved.documentId }.status == "ARCHIVED" }
    }

    /**
     * Job 25: smart scan asks for consent before anything is sent, then reads the page chosen in the device's picker
     * (handed back here as the picker would) and lists what it read, one field a row, each named as the screen names a field.
     */
    @Test
    fun smartScanReadsAChosenPageAfterConsent() {
        owner.container.platformConfigurationRepository.refresh()
        val c = owner.container
        val host = screens.show { SmartScanScreen(c.smartScanRepository, c.documentsRepository, onBack = {}) }
        screens.waitFor("I agree")
        compose.onNodeWithText("I agree").performScrollTo().performClick()
        screens.waitFor("No pages chosen")
        compose.onNodeWithText("Choose pages").performScrollTo().performClick()

        val page = Uri.parse("content://scan.test/passport.pdf")
        ShadowContentResolver.registerProviderInternal("scan.test", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = "application/pdf"
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        shadowOf(host.get().contentResolver).registerInputStreamSupplier(page) {
            "%PDF-1.4\nBT (Document type: Passport) Tj (Passport number: Z1234567) Tj ET\n%%EOF".byteInputStream()
        }
        compose.runOnUiThread {
            val picker = shadowOf(host.get()).nextStartedActivityForResult
            shadowOf(host.get()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", page) })
        }
        screens.waitFor("1 pages chosen")
        compose.onNodeWithText("Scan").performScrollTo().performClick()
        screens.waitFor("Passport number", substring = false)
        fun bounds(label: String) = compose.onNodeWithText(label).fetchSemanticsNode().boundsInRoot
        assertTrue(bounds("Document type").bottom <= bounds("Passport number").top)
    }

    /** Job 26: the owner turns on vault review reminders every 30 days and marks the vault reviewed; the next review is set. */
    @Test
    fun vaultReviewReminderIsScheduledAndMarkedReviewed() {
        val reviews = owner.container.vaultReviewReminderRepository
        screens.show { VaultReviewReminderScreen(reviews) }
        compose.waitUntil(15_000) { compose.onAllNodes(isToggleable() and isOff()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onAllNodes(hasSetTextAction())[0].performScrollTo().performTextReplacement("30")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        screens.waitFor("Schedule saved")
        compose.onNodeWithText("Mark as reviewed").performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Reviewed")).fetchSemanticsNodes().isNotEmpty() }

        val settings = ok(reviews.getSettings())
        assertEquals(true to 30, settings.enabled to settings.cadenceDays)
        val next = Instant.parse(settings.scheduledNextReviewAt)
        assertTrue(next.isAfter(Instant.now().plus(Duration.ofDays(29))))
    }

    /** Job 27: the owner asks for an export of last year as a ZIP; the export the screen lists is the one the server holds. */
    @Test
    fun memoryExportOfAYearIsRequested() {
        val exports = owner.container.memoryExportRepository
        screens.show { MemoryExportScreen(exports, onBack = {}) }
        screens.waitFor("No exports yet")
        compose.onNodeWithText("\u2212").performClick()
        compose.onNodeWithText("ZIP").performClick()
        compose.onNodeWithText("Create export").performScrollTo().performClick()
        screens.waitFor("Exports this session")

        val uuid = Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")
        val shown = compose.onAllNodes(hasText("-", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }.single { uuid.matches(it) }
        assertEquals(shown, ok(exports.status(shown)).exportId)
    }

    /** Job 27: a message recorded and saved under its passphrase is listed among the memories; a plain document is not. */
    @Test
    @Config(shadows = [Microphone::class])
    fun recordedMessageIsListedAmongTheMemories() {
        val c = owner.container
        ok(c.documentUploader.uploadEncrypted("a".toByteArray(), "Deed of the house.pdf", "application/pdf", "pass", "PROPERTY"))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screens.show { RecordMessageScreen(c.documentsRepository, c.documentUploader) }
        screens.waitFor("No saved messages")
        screens.click("Start recording")
        screens.click("Stop")
        screens.click("Save message")
        screens.type("message pass")
        compose.onNode(hasText("Save message") and hasAnyAncestor(isDialog())).performClick()
        screens.waitFor("1 message saved")
        assertEquals(listOf("audio/aac"), ok(c.documentsRepository.listMemories()).map { it.mimeType })
    }

    /** A microphone that has heard a little sound by the time the recorder is told where to write it. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun setOutputFile(fd: FileDescriptor) {
            super.setOutputFile(fd)
            FileOutputStream(fd).write("sound".toByteArray())
        }
    }

    /** Job 27: a microphone that will not start leaves the recorder released and its write side closed. */
    @Test
    @Config(shadows = [BusyMicrophone::class])
    fun recordingThatCannotStartReleasesTheRecorder() {
        val c = owner.container
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        screens.show { RecordMessageScreen(c.documentsRepository, c.documentUploader) }
        screens.waitFor("No saved messages")
        screens.click("Start recording")
        screens.waitFor("Failed")
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, BusyMicrophone.last.state)
        assertFalse(BusyMicrophone.last.outputFileDescriptor.valid())
    }

    /** A microphone another app holds: the recorder is set up but does not start. */
    @Implements(MediaRecorder::class)
    class BusyMicrophone : ShadowMediaRecorder() {
        @Implementation
        override fun start() {
            last = this
            throw IllegalStateException("microphone busy")
        }

        companion object { lateinit var last: BusyMicrophone }
    }

    /** Job 28: search finds a stored document by a word of its title and leaves out the rest. */
    @Test
    fun searchFindsADocumentByItsTitle() {
        val uploader = owner.container.documentUploader
        ok(uploader.uploadEncrypted("a".toByteArray(), "Deed of the house.pdf", "application/pdf", "pass", "PROPERTY"))
        ok(uploader.uploadEncrypted("b".toByteArray(), "Car insurance.pdf", "application/pdf", "pass", "INSURANCE"))
        val c = owner.container
        screens.show { SearchScreen(c.legacyObjectRepository, c.documentsRepository, c.nomineesRepository) }
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("deed")

        screens.waitFor("Deed of the house.pdf")
        assertTrue(compose.onAllNodes(hasText("Car insurance.pdf")).fetchSemanticsNodes().isEmpty())
    }

    /**
     * Job 29: with the vault unlocked, an identity document is sealed on the device and listed (the server holds no
     * plaintext); the statutory profile is saved and read back.
     */
    @Test
    fun identityDocumentIsSealedAndExtendedProfileSaved() {
        unlockVault()
        val repository = owner.container.identityDocumentRepository
        screens.show { IdentityDocumentsScreen(repository, onBack = {}) }
        screens.waitFor("No documents yet")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("My passport")
        fields[1].performTextInput("Z1234567")
        compose.onNodeWithText("Seal document").performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("No documents yet")).fetchSemanticsNodes().isEmpty() }
        screens.waitFor("My passport")

        val stored = ok(repository.list()).documents.single()
        assertEquals("PASSPORT" to "My passport", stored.kind to stored.label)
        assertTrue("Z1234567" !in stored.encryptedBlob)

        val profile = owner.container.extendedProfileRepository
        ok(profile.update(ExtendedProfileUpdateRequest("FEMALE", "O+", "Ravi Rao", "Meena Rao", "MARRIED", "IN", null, null)))
        assertEquals("Ravi Rao" to "O+", ok(profile.get()).let { it.fatherName to it.bloodGroup })
    }

    /** Job 30: a policy added on the policy-sync screen is saved for the owner; a claim filed on it is listed. */
    @Test
    fun insurancePolicyIsAddedAndAClaimFiled() {
        val policies = owner.container.policyRepository
        screens.show { PolicySyncScreen(policies) }
        screens.waitFor("Add policy")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Acme Life")
        fields[1].performTextInput("POL-778899")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        screens.waitFor("Saved", substring = false)
        screens.waitFor("Acme Life")

        val policy = ok(policies.listCurrentOwner()).content.single()
        assertEquals("POL-778899", policy.policyNumber)
        val claim = ok(policies.fileClaim(policy.id, FileClaimRequest(claimAmount = "250000", notes = "hospital stay")))
        assertEquals(listOf(claim.claimId), ok(policies.listClaims(policy.id)).content.map { it.claimId })
    }

    /** Job 30 (coverage gap): the calculator's three needs and gaps are worked out from the figures entered. */
    @Test
    fun coverageGapIsWorkedOutFromTheFiguresEntered() {
        screens.openGraph("coveragegap")
        screens.waitFor(screens.text(R.string.coverage_gap_compute))
        // Income, debts, mortgage, education fund, savings, existing cover, years, income growth %, discount rate %.
        listOf("100000", "20000", "300000", "50000", "30000", "200000", "20", "5", "5").forEachIndexed { i, v -> screens.type(v, i) }
        screens.click(screens.text(R.string.coverage_gap_compute))
        // Each gap is the need less 230000 of cover and savings. DIME: debts + 20 years of income + mortgage + education;
        // HLV with growth equal to the discount rate: 20 years x 100000 / 1.05; then ten times the income.
        listOf("2370000", "2140000", "1904762", "1674762", "1000000", "770000").forEach { screens.waitFor(it) }
    }

    // ---- Rules, branches and error paths the section's jobs rest on ----

    /**
     * An edited vault item keeps its earlier version and no longer opens with a wrong passphrase. Grants on it, as the
     * detail screen joins them: a time lock needs its date, a manual-approval grant waits until approved, a revoked one is gone.
     */
    @Test
    fun vaultItemEditsKeepVersionsAndGrantsFollowTheirConditions() {
        val vault = owner.container.vaultRepository
        val item = ok(vault.createItem(VaultCryptoService.encryptNewItem("locker 12", "pass one", "NOTE")))
        val edit = VaultCryptoService.encryptNewItem("locker 14", "pass one", "NOTE")
        ok(vault.updateItem(item.itemId, UpdateVaultItemRequest(edit.encryptedBlob, edit.encryptedDataKey, edit.encryptionSalt)))
        assertEquals(listOf(1), ok(vault.listVersions(item.itemId)).map { it.number })
        assertEquals("locker 14", VaultCryptoService.decryptItem(ok(vault.getItem(item.itemId)), "pass one"))
        assertThrows(VaultDecryptException::class.java) { VaultCryptoService.decryptItem(ok(vault.getItem(item.itemId)), "pass two") }

        val id = item.itemId
        val grants = AccessGrantViewModel(ListPermissions(vault, id), GrantPermission(vault, id), ApprovePermission(vault, id), RevokePermission(vault, id))
        fun content() = grants.state as AccessGrantContent
        val nominee = UUID.randomUUID().toString()
        grants.load()
        grants.grant(nominee, "READ", AccessGrant.CONDITION_TIME_LOCK, releaseAt = null)
        assertEquals(AccessGrantViewModel.RELEASE_AT_REQUIRED to emptyList<AccessGrantRow>(), content().actionMessage to content().rows)
        grants.grant(nominee, "READ", AccessGrant.CONDITION_MANUAL_APPROVAL, releaseAt = null)
        assertTrue(content().rows.single().awaitsApproval)
        grants.approve(nominee)
        assertFalse(content().rows.single().awaitsApproval)
        grants.revoke(nominee)
        assertTrue(content().rows.isEmpty())
    }

    /** A time-locked grant submitted from the vault item's form, on the app's UI dispatcher, goes out with the typed date. */
    @Test
    fun vaultGrantFormSendsTheTypedReleaseDate() {
        val vault = owner.container.vaultRepository
        val id = ok(vault.createItem(VaultCryptoService.encryptNewItem("locker 12", "pass one", "NOTE"))).itemId
        val grants = AccessGrantViewModel(ListPermissions(vault, id), GrantPermission(vault, id), ApprovePermission(vault, id), RevokePermission(vault, id))
        val ana = ok(owner.container.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ana", "daughter", "+15550103")))
        grants.load()
        val releaseAt = mutableStateOf("2031-01-01")
        SubmitGrantClick(listOf(ana), mutableIntStateOf(0), grants, AccessGrant.CONDITION_TIME_LOCK, mutableIntStateOf(0), releaseAt, CoroutineScope(AndroidUiDispatcher.Main))()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("2031-01-01"), (grants.state as AccessGrantContent).rows.map { it.releaseAt })
    }

    /** With the server gone, saving on the add screen shows that saving is unavailable offline, not a generic error. */
    @Test
    fun vaultAddWhileOfflineSaysSavingIsUnavailable() {
        screens.show { VaultAddItemScreen(vaultRepository = owner.container.vaultRepository) }
        screens.waitFor("Add to vault")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("secret")
        fields[1].performTextInput("passphrase")
        owner.server.close()
        compose.onNodeWithText("Save").performClick()

        screens.waitFor("Changes cannot be saved while you are offline.")
    }

    /**
     * Editing a record after its type dropped a field keeps that field's sealed value: the edit re-seals what the
     * newer type no longer declares instead of losing it.
     */
    @Test
    fun legacyRecordEditKeepsValuesItsNewerTypeNoLongerDeclares() {
        unlockVault()
        val ifsc = mapOf("key" to "ifsc", "label" to "IFSC", "type" to "TEXT", "sensitive" to true)
        defineType("financial.bank_account", "FINANCIAL_ASSET", "Bank account", ifsc)
        val saved = saveRecord("financial.bank_account", "Salary account", mapOf("ifsc" to "CITI0000123"))
        owner.server.legacyTypes.define(mapOf("typeKey" to "financial.bank_account", "version" to 2, "family" to "FINANCIAL_ASSET",
            "label" to "Bank account", "keyCategory" to "FINANCIAL_ASSET", "fields" to emptyList<Any>()))

        val repository = owner.container.legacyObjectRepository
        val newer = ok(repository.typeDefinitions()).single { it.typeKey == "financial.bank_account" }
        val dek = VaultMasterKeyProvider.masterKey()!!
        ok(repository.update(saved.id, buildRequest(newer, "IN", "Salary account (joint)", emptyMap(), dek, existing = saved)))
        val edited = ok(repository.get(saved.id))
        assertEquals("CITI0000123", decryptedValues(edited, newer, dek)["ifsc"])
        assertEquals("Salary account (joint)", decryptOrLocked(edited.encryptedTitle, dek, newer.keyCategory))
    }

    /**
     * A web page is refused before upload. When uploads are switched off on the server, the first upload is refused by
     * the server; the app then refreshes its configuration and refuses the next one itself.
     */
    @Test
    fun documentUploadsRefuseActiveContentAndFollowTheServerSwitch() {
        val uploader = owner.container.documentUploader
        owner.container.platformConfigurationRepository.refresh()
        val page = uploader.uploadEncrypted("<html><body>hi</body></html>".toByteArray(), "page.html", "text/html", "pass")
        assertEquals(ErrorCategory.Validation, (page as ApiResult.Failure).category)

        owner.server.platform.setFeature("vault.documents.create.enabled", false)
        val byServer = uploader.uploadEncrypted("deed".toByteArray(), "deed.pdf", "application/pdf", "pass") as ApiResult.Failure
        val byApp = uploader.uploadEncrypted("deed".toByteArray(), "deed.pdf", "application/pdf", "pass") as ApiResult.Failure
        assertEquals("FLOW_DISABLED" to "FEATURE_NOT_AVAILABLE", byServer.backendCode to byApp.backendCode)
        assertTrue(ok(owner.container.documentsRepository.listDocuments()).isEmpty())
    }

    /** A web page saved with a UTF-8 byte-order mark, with no telling type, is refused before upload too. */
    @Test
    fun documentUploadRefusesAWebPageSavedWithAByteOrderMark() {
        owner.container.platformConfigurationRepository.refresh()
        val page = byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + "<html><body>hi</body></html>".toByteArray()
        val refused = owner.container.documentUploader.uploadEncrypted(page, "page.html", "application/octet-stream", "pass")
        assertEquals(ErrorCategory.Validation, (refused as ApiResult.Failure).category)
    }

    /** With reading switched off on the platform, smart scan says it is unavailable and offers no consent step. */
    @Test
    fun smartScanSwitchedOffIsUnavailable() {
        owner.server.platform.setFeature("ocr.enabled", false)
        owner.container.platformConfigurationRepository.refresh()
        val c = owner.container
        screens.show { SmartScanScreen(c.smartScanRepository, c.documentsRepository, onBack = {}) }

        screens.waitFor("Smart scan unavailable")
        assertTrue(compose.onAllNodes(hasText("I agree")).fetchSemanticsNodes().isEmpty())
    }

    /** A review cadence outside 7..365 days is refused on the device and the saved schedule stays as it was. */
    @Test
    fun vaultReviewCadenceOutsideTheRangeIsRefused() {
        val reviews = owner.container.vaultReviewReminderRepository
        val refused = reviews.updateSettings(VaultReviewReminderUpdate(enabled = true, cadenceDays = 400)) as ApiResult.Failure
        assertEquals(ErrorCategory.Validation, refused.category)
        assertTrue("between 7 and 365" in refused.message)
        assertEquals(false to 90, ok(reviews.getSettings()).let { it.enabled to it.cadenceDays })
    }
}
