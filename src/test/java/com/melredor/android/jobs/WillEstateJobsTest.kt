/*
 * Drives the will and estate-planning jobs end to end against the stub server held by the
 * SignedInOwner rule. Each test either builds a view model over lambdas that call the container's
 * repositories, or hosts the Compose screen itself, then reads the outcome back through those
 * repositories. Sealed content is written only after unlock(), which opens the vault session and
 * returns the data key the container now holds. Where sealing matters, tests check that the
 * server's copy lacks the plain words. The @After hook clears the process-wide master key so the
 * next test starts locked.
 */
package com.melredor.android.jobs

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.feature.captable.CapTableEntryRequest
import com.melredor.android.feature.captable.CapTableState
import com.melredor.android.feature.captable.CapTableViewModel
import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.esign.CreateSignatureRequest
import com.melredor.android.feature.esign.ESignFormError
import com.melredor.android.feature.esign.ESignState
import com.melredor.android.feature.esign.ESignViewModel
import com.melredor.android.feature.esign.SignerRequest
import com.melredor.android.feature.esign.SigningOrder
import com.melredor.android.feature.estatedirectives.EstateDirectivesState
import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel
import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellRecipient
import com.melredor.android.feature.farewell.FarewellState
import com.melredor.android.feature.farewell.FarewellViewModel
import com.melredor.android.feature.founder.FounderDraftRecipient
import com.melredor.android.feature.founder.FounderPlansContent
import com.melredor.android.feature.founder.FounderPlansViewModel
import com.melredor.android.feature.gifts.GiftType
import com.melredor.android.feature.gifts.GiftsState
import com.melredor.android.feature.gifts.GiftsViewModel
import com.melredor.android.feature.incapacity.IncapacityFormError
import com.melredor.android.feature.incapacity.IncapacityLifeStatus
import com.melredor.android.feature.incapacity.IncapacityPlanState
import com.melredor.android.feature.incapacity.IncapacityPlanViewModel
import com.melredor.android.feature.incapacity.RepresentativeRole
import com.melredor.android.feature.legalheirs.LegalHeirFormError
import com.melredor.android.feature.legalheirs.LegalHeirsState
import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.playbooks.PlaybookInput
import com.melredor.android.feature.playbooks.PlaybookStepInput
import com.melredor.android.feature.playbooks.PlaybooksState
import com.melredor.android.feature.playbooks.PlaybooksViewModel
import com.melredor.android.feature.trusts.TrustAssetLinkRequest
import com.melredor.android.feature.trusts.TrustPartyRequest
import com.melredor.android.feature.trusts.TrustsRepository
import com.melredor.android.feature.willbuilder.WillDraftCodec
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillDraftRequest
import com.melredor.android.feature.willbuilder.WillPerson
import com.melredor.android.feature.willbuilder.WillReviewCreateRequest
import com.melredor.android.feature.willbuilder.WillWorkspaceState
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemDescriptionSealer
import com.melredor.android.feature.willitems.WillItemsState
import com.melredor.android.feature.willitems.WillItemsViewModel
import com.melredor.android.feature.wishes.WishType
import com.melredor.android.feature.wishes.WishesState
import com.melredor.android.feature.wishes.WishesViewModel
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.android.R
import com.melredor.android.ui.esign.ESignScreen
import com.melredor.android.ui.esign.ESignSignScreen
import com.melredor.android.ui.legalheirs.LegalHeirsScreen
import com.melredor.android.ui.farewell.FarewellScreen
import com.melredor.android.ui.playbooks.PlaybooksScreen
import com.melredor.android.ui.trusts.TrustsScreen
import com.melredor.android.ui.vault.lockVaultScreens
import com.melredor.android.ui.willitems.WillItemsScreen
import com.melredor.android.ui.wishes.WishesScreen
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.IOException

/**
 * Section 5 of JOBS.md: will and estate planning. Each job goes through the view model as its screen builds it over
 * the container's repositories (or the screen itself), and its outcome is read back from the server.
 */
@RunWith(AndroidJUnit4::class)
class WillEstateJobsTest {
    /**
     * Order 0 runs first: the server, the container and the signed-in owner must exist before any
     * screen hosted under the compose rule reaches for them.
     */
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    /**
     * An empty compose rule launches no activity. Each test hosts its own, through
     * Robolectric.buildActivity or JobScreens.show, so one test can set up several screens in
     * turn.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * A getter, not a stored value: container is a lateinit set in the rule's before(), which runs
     * after this class is constructed. Reading it while the class initialises would throw.
     */
    private val c get() = owner.container

    /** The vault key lives for the process: lock it again so no later test starts unlocked. */
    @After
    fun lockVault() = VaultMasterKeyProvider.clear()


    /**
     * Casts a state to the type the test expects. On a mismatch it fails with the actual value in
     * the message, so an unexpected Error state shows its content instead of a bare
     * ClassCastException. A null value also fails, because null as? T gives null.
     */
    private inline fun <reified T> Any?.expect(): T = this as? T ?: throw AssertionError("unexpected state: $this")

    /** Unlocks the vault as the unlock screen does; the session key is then what the screens seal with. */
    private fun unlock(): ByteArray {
        // ok() turns a Failure into an AssertionError, so a refused unlock stops the test here
        // rather than surfacing later as a missing key.
        c.vaultUnlockService.unlockVaultSession("amber river quiet lantern", owner.sub).ok()
        // Reads back the key the unlock just stored in the container; !! fails the test if the
        // unlock left none.
        return c.vaultDek()!!
    }

    /** Job 36: the will draft is saved sealed, marked ready, sent for professional review with a notary session. */
    @Test
    fun willDraftIsSavedMarkedReadyAndReviewed() {
        // The draft below is encrypted with this key on the device before saveDraft sends it.
        val dek = unlock()
        val wills = c.willBuilderRepository
        val content = WillDraftContent(jurisdiction = "CA", testatorLegalName = "Mara Dor", executor = WillPerson(name = "Ivo Dor"))
        // The completion is computed from the plain content, so its percent can travel beside the
        // ciphertext without the server reading the draft.
        val completion = WillDraftCodec.completion(content)
        // Arguments in order: ciphertext, schema version, jurisdiction, completion percent and
        // false as the last flag.
        wills.saveDraft(WillDraftRequest(WillDraftCodec.encrypt(content, dek), WillDraftCodec.SCHEMA_VERSION, "CA", completion.percent, false)).ok()

        val saved = wills.draft().ok()!!
        // The stored payload must not contain the plain name, so the server holds only ciphertext.
        // Decrypting it with the same key on the next line recovers the field.
        assertFalse("Mara" in saved.encryptedPayload!!)
        assertEquals("Mara Dor", WillDraftCodec.decrypt(saved.encryptedPayload!!, dek).testatorLegalName)
        assertTrue(wills.markReady().ok().readyAt != null)

        // Both consents are set to true alongside ronRequested, because a notary session is opened
        // on this review below.
        val review = wills.requestReview(WillReviewCreateRequest("CA", ronRequested = true, attorneyReviewConsent = true, ronConsent = true)).ok()
        assertEquals(review.id, wills.review().ok()!!.id)
        // The session and the cancel both target the review id returned above; a set cancelledAt
        // shows the server recorded the cancellation.
        assertNotNull(wills.createRonSession(review.id).ok().ronSessionId)
        assertNotNull(wills.cancelReview(review.id).ok().cancelledAt)
    }

    /** The will workspace shows a draft it cannot open as locked, not as an error, and loads the rest around it. */
    @Test
    fun willWorkspaceShowsADraftItCannotOpenAsLocked() {
        val wills = c.willBuilderRepository
        val objects = c.legacyObjectRepository
        // The draft is sealed with one 32-byte key, while the view model below is given a
        // different one (every byte 9), so opening it must fail.
        wills.saveDraft(WillDraftRequest(WillDraftCodec.encrypt(WillDraftContent(jurisdiction = "CA"), ByteArray(32) { 7 }), 1, "CA", 12, false)).ok()
        // Each lambda is a loader the workspace calls. The last one decrypts inside runCatching
        // and turns any failure into null, which is how an unopenable draft reaches the view model
        // as null rather than an exception.
        val vm = WillWorkspaceViewModel({ wills.draft() }, { wills.review() }, { objects.list() }, { objects.typeDefinitions() },
            { objects.relationships(it) }, { c.legacyGraphRepository.currentOwnerConflicts() },
            { payload -> runCatching { WillDraftCodec.decrypt(payload, ByteArray(32) { 9 }) }.getOrNull() })
        // load runs in the calling thread here, and the state is read straight after it.
        vm.load()
        val state = vm.state.expect<WillWorkspaceState.Content>()
        // A payload that opens to null still yields Content, marked vaultLocked with no draft,
        // rather than an Error state.
        assertTrue(state.vaultLocked)
        assertEquals(null, state.content)
    }

    /** Job 36 (legal heirs and will items): shares are checked before they are sent; item notes are sealed or refused. */
    @Test
    fun legalHeirSharesAreCheckedAndWillItemNotesNeedTheVault() {
        val heirs = c.legalHeirsRepository
        // The lambdas wrap the repository's current-owner calls, so the view model runs without a
        // screen.
        val vm = LegalHeirsViewModel({ heirs.listCurrentOwner() }, { heirs.createCurrentOwner(it) }, { id, r -> heirs.updateCurrentOwner(id, r) }, { heirs.deleteCurrentOwner(it) })
        // Shares go in as text. This share of 60 is accepted and saved.
        vm.save("Lina", "CHILD", "60", minor = true, linkedNomineePublicId = "")
        // A share of 140 lies outside the accepted range and is refused with ShareOutOfRange; the
        // server listing at the end shows it was never saved.
        vm.save("Omar", "CHILD", "140", minor = false, linkedNomineePublicId = "")
        assertEquals(LegalHeirFormError.ShareOutOfRange, (vm.getState() as LegalHeirsState.Content).formError)
        // A share of 45 is accepted even though 60 + 45 = 105. The state flags overAllocated
        // instead of refusing the save, and both heirs are listed.
        vm.save("Omar", "CHILD", "45", minor = false, linkedNomineePublicId = "")
        assertTrue((vm.getState() as LegalHeirsState.Content).overAllocated)
        // Sorted so the check does not depend on the order in which the server lists heirs.
        assertEquals(listOf("Lina", "Omar"), heirs.listCurrentOwner().ok().map { it.name }.sorted())

        val items = c.willItemsRepository
        // A var captured by the key lambda below, so assigning it later changes what the view
        // model sees without rebuilding it.
        var dek: ByteArray? = null
        val itemsVm = WillItemsViewModel({ items.listCurrentOwner() }, { items.createCurrentOwner(it) }, { id, r -> items.updateCurrentOwner(id, r) }, { items.deleteCurrentOwner(it) }, { dek })
        // With the key still null, the add is refused with VAULT_LOCKED, and the empty server list
        // shows nothing was sent.
        itemsVm.add("Grandfather's watch", WillCategory.PERSONAL, "In the blue box", listOf("Lina"))
        assertEquals(WillItemsViewModel.VAULT_LOCKED, itemsVm.state.expect<WillItemsState.Error>().message)
        assertTrue(items.listCurrentOwner().ok().isEmpty())
        // The lambda now returns the unlocked key, so the same add goes through.
        dek = unlock()
        itemsVm.add("Grandfather's watch", WillCategory.PERSONAL, "In the blue box", listOf("Lina"))
        val row = itemsVm.state.expect<WillItemsState.Content>().items.single()
        // The view model's row holds the opened note. The server's copy, checked next, does not
        // contain the plain word.
        assertEquals(WillItemDescriptionSealer.Description.Text("In the blue box"), row.description)
        assertFalse("blue" in items.listCurrentOwner().ok().single().description!!)
    }

    /** A heir the form refuses keeps what was typed, to be put right. */
    @Test
    fun legalHeirFormKeepsARefusedEntry() {
        // JobScreens hosts the screen under the compose rule. Text fields are addressed by their
        // index, here 0 for the name and 2 for the share.
        val ui = JobScreens(owner, compose)
        ui.show { LegalHeirsScreen(c.legalHeirsRepository) }
        ui.waitFor(ui.text(R.string.legal_heirs_add))
        ui.type("Lina", 0)
        // A share of 150 is out of range, so the add is refused with the share error.
        ui.type("150", 2)
        ui.click(ui.text(R.string.legal_heirs_add))
        ui.waitFor(ui.text(R.string.legal_heirs_error_share))
        // The name field still holds what was typed after the refusal.
        assertTrue(compose.onAllNodes(hasSetTextAction() and hasText("Lina")).fetchSemanticsNodes().isNotEmpty())
    }

    /** Locking the vault while the will items are shown hides the notes its key opened. */
    @Test
    fun willItemNotesHideWhenTheVaultLocks() {
        // The item is created sealed before the screen is shown, so the screen has a note it can
        // open with the current key.
        val dek = unlock()
        val items = c.willItemsRepository
        // Built only to add the row; its state is never read.
        WillItemsViewModel({ items.listCurrentOwner() }, { items.createCurrentOwner(it) }, { id, r -> items.updateCurrentOwner(id, r) }, { items.deleteCurrentOwner(it) }, { dek })
            .add("Grandfather's watch", WillCategory.PERSONAL, "In the blue box", listOf("Lina"))
        // A bare ComponentActivity is created, given content, then taken through start, resume and
        // visible so the compose rule can find its tree.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { WillItemsScreen(items) } }
        host.start().resume().visible()
        // Matches by substring, so the note is found even when a row shows it within longer text.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("In the blue box", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The key is cleared first, then lockVaultScreens runs on the UI thread. The wait below
        // expects the note to be gone after both steps.
        VaultMasterKeyProvider.clear()
        compose.runOnUiThread { lockVaultScreens() }
        compose.waitUntil(15_000) {
            // sendApplyNotifications pushes state written outside composition to the compose tree.
            // Without it, the check can keep reading the old nodes.
            Snapshot.sendApplyNotifications()
            compose.onAllNodes(hasText("In the blue box", substring = true)).fetchSemanticsNodes().isEmpty()
        }
    }

    /** Job 37: a directive is sealed on the device and listed back from the server. */
    @Test
    fun estateDirectiveIsAddedSealed() {
        val dek = unlock()
        val repo = c.estateDirectiveRepository
        // Unlike the wish and will-item view models, this one takes the key with each add call
        // instead of through a provider.
        val vm = EstateDirectivesViewModel({ repo.list() }, { repo.add(it) })
        vm.load()
        // Arguments: kind, label, the text to seal, a date, and the key that seals the text.
        vm.add("LIVING_WILL", "Living will", "No life support beyond 30 days", "2024-05-01", dek)
        val listed = vm.state.expect<EstateDirectivesState.Content>().directives.single()
        assertEquals("LIVING_WILL" to "Living will", listed.kind to listed.label)
        // The listed blob must not contain the plain phrase, so the directive was sealed before it
        // was sent.
        assertFalse("life support" in listed.encryptedBlob)
    }

    /** Job 38: a trust is created on its screen, then gets a party and an asset, and is dissolved. */
    @Test
    fun trustIsCreatedGivenPartiesAndAssetsAndDissolved() {
        val dek = unlock()
        val trusts = c.trustsRepository
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        // The trailing lambda supplies the key on demand from the container, so the screen seals
        // with the key unlocked above.
        host.get().setContent { MelreDorTheme { TrustsScreen(trusts) { c.vaultDek() } } }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Trust name")).fetchSemanticsNodes().isNotEmpty() }
        // The first text field on the screen is the trust name.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Family home trust")
        compose.onNodeWithText("Create trust").performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Family home trust")).fetchSemanticsNodes().isNotEmpty() }

        val trust = trusts.list().ok().single()
        // The name is stored encrypted. Decrypting it with the unlocked key and the "trusts"
        // argument gives back what was typed on the screen.
        assertEquals("Family home trust", BankAccountCrypto.decryptField(trust.encryptedName, dek, "trusts"))
        // A party takes a nominee reference, a role and a share given as text.
        trusts.addParty(trust.id, TrustPartyRequest("nominee-1", "TRUSTEE", "50")).ok()
        trusts.linkAsset(trust.id, TrustAssetLinkRequest("vault-item-7")).ok()
        val full = trusts.get(trust.id).ok()
        assertEquals(listOf("TRUSTEE"), full.parties.map { it.role })
        assertEquals(listOf("vault-item-7"), full.assetLinks.map { it.assetRef })
        // The list the screen counts from carries them too.
        val listed = trusts.list().ok().single()
        // The list response carries the same parties and asset links as the single get.
        assertEquals(full.parties to full.assetLinks, listed.parties to listed.assetLinks)
        // dissolve returns the trust with its new status.
        assertEquals("DISSOLVED", trusts.dissolve(trust.id).ok().status)
    }

    /** A trust the server does not take keeps what was typed, to send again. */
    @Test
    fun trustNameStaysWhenCreateFails() {
        // The returned key is unused here; the screen reads its key from c.vaultDek().
        unlock()
        // The interceptor throws an IOException for each POST and passes every other method on, so
        // the list loads but the create fails as if offline.
        val offline = MelreDorApiClient(c.config, SessionBearerTokenProvider(c.sessionStore), OkHttpClient.Builder().addInterceptor { chain ->
            if (chain.request().method == "POST") throw IOException("offline") else chain.proceed(chain.request())
        }.build())
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        // A separate TrustsRepository over the failing client, with the container's session store
        // supplying the tokens.
        host.get().setContent { MelreDorTheme { TrustsScreen(TrustsRepository(offline, c.sessionStore)) { c.vaultDek() } } }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Trust name")).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Family home trust")
        compose.onNodeWithText("Create trust").performScrollTo().performClick()
        // The failed create leaves the typed name in a text field.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction() and hasText("Family home trust")).fetchSemanticsNodes().isNotEmpty() }
        // Checked through the container's own repository, whose client works: the server holds no
        // trust.
        assertTrue(c.trustsRepository.list().ok().isEmpty())
    }

    /** A saved wish empties the form, so the same wish is not saved twice. */
    @Test
    fun savedWishEmptiesTheForm() {
        // The screens below read the key through c.vaultDek(), so only the unlock's side effect
        // matters.
        unlock()
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { WishesScreen(c.wishesRepository, { c.vaultDek() }) } }
        host.start().resume().visible()
        // Waits for exactly two text fields, the wish title and its content, before typing into
        // them by index.
        compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Cremation")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Scatter at the lake")
        // The Save button is matched by its string resource together with a click action, so plain
        // text with the same words does not match.
        compose.onNode(hasText(owner.context.getString(R.string.action_save)) and hasClickAction()).performClick()
        compose.waitUntil(15_000) {
            Snapshot.sendApplyNotifications()
            // Both conditions must hold: no text field still holds the title, yet the title is
            // shown elsewhere, as the saved wish.
            compose.onAllNodes(hasSetTextAction() and hasText("Cremation")).fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodes(hasText("Cremation")).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Job 39: a wish and a gift are sealed into the vault and each list shows only its own, opened. */
    @Test
    fun wishAndGiftAreSealedAndListedApart() {
        unlock()
        val wishes = c.wishesRepository
        val gifts = c.giftsRepository
        // Repository method references and a key provider that reads the container on each call.
        val wishVm = WishesViewModel(wishes::list, wishes::get, wishes::create, wishes::delete, { c.vaultDek() })
        val giftVm = GiftsViewModel(gifts::list, gifts::get, gifts::create, gifts::delete, { c.vaultDek() })
        wishVm.addWish(WishType.FUNERAL, "Cremation", "Scatter at the lake")
        giftVm.addGift(GiftType.CASH, "Tuition help", "Lina", "2024-09-01", "5000", "")

        val wish = wishVm.state.expect<WishesState.Content>().wishes.single()
        assertEquals("Cremation" to "Scatter at the lake", wish.title to wish.content)
        val gift = giftVm.state.expect<GiftsState.Content>().gifts.single()
        assertEquals("Tuition help" to "Lina", gift.title to gift.recipient)
        // Both the wish and the gift are stored as vault items, so the vault lists two, while each
        // view model's list shows only its own one.
        assertEquals(2, c.vaultRepository.listItems().ok().size)
    }

    /** Job 40: a farewell letter to a contact is sealed, listed back opened (and, locked, refused until unlocked), and removed. */
    @Test
    fun farewellLetterIsWrittenToAContactAndRemoved() {
        unlock()
        // The contact id is converted to a string for the farewell recipient below.
        val contact = c.contactsRepository.createCurrentOwnerContact(ContactCreateRequest("Nia", "FRIEND", "+15550123", 1)).ok()
        val repo = c.farewellRepository
        val vm = FarewellViewModel({ repo.listCurrentOwner() }, { repo.createCurrentOwner(it) }, { repo.deleteCurrentOwner(it) })
        // A null recipient is refused with RECIPIENT_REQUIRED before anything is sent.
        vm.add(null, "Thank you", "For every summer", DeliverOn.DEATH)
        assertEquals(FarewellViewModel.RECIPIENT_REQUIRED, vm.state.expect<FarewellState.Error>().message)
        vm.add(FarewellRecipient(contact.contactId.toString(), "Nia"), "Thank you", "For every summer", DeliverOn.BOTH)

        val letter = vm.state.expect<FarewellState.Content>().letters.single()
        assertEquals(Triple("Nia", "For every summer", DeliverOn.BOTH), Triple(letter.contactName, letter.body, letter.deliverOn))
        // Locked again, as on a fresh sign-in: the list asks for the unlock, and loads once unlocked.
        lockVault()
        vm.load()
        assertEquals("Unlock your vault before sealing farewell messages.", vm.state.expect<FarewellState.Error>().message)
        // Once unlocked again, the delete goes through and the reloaded list is empty.
        unlock()
        vm.delete(letter.id)
        assertTrue(vm.state.expect<FarewellState.Content>().letters.isEmpty())
    }

    /** A farewell draft stays typed while a guide is read and closed. */
    @Test
    fun farewellDraftStaysOverAGuide() {
        unlock()
        // run makes the JobScreens helpers the receiver. show returns the activity controller,
        // which is used to press Back.
        JobScreens(owner, compose).run {
            val host = show { FarewellScreen(c.farewellRepository, c.contactsRepository) }
            waitFor(text(R.string.farewell_recipient_none_title))
            type("Last summer at the lake")
            // Opens a guide; the wait confirms its text is shown before Back closes it.
            click("A video is not a will")
            waitFor("Video and audio are explicitly not signed")
            // Back goes through the activity's OnBackPressedDispatcher on the UI thread, as a
            // device's back press would.
            compose.runOnUiThread { host.get().onBackPressedDispatcher.onBackPressed() }
            waitFor("Last summer at the lake")
        }
    }

    /** Job 41: a founder plan names a nominee and is revoked; a cap-table holding is added and totalled. */
    @Test
    fun founderPlanIsSavedAndRevokedAndCapTableHoldsAnEntry() {
        // The nominee's publicId is what a founder-plan recipient names.
        val nominee = c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ada", "PARTNER", "+15550111", "ada@example.test")).ok()
        val plans = c.founderPlansRepository
        // Both view models report through this one callback, so state holds whatever either
        // emitted last.
        var state: Any? = null
        val vm = FounderPlansViewModel({ plans.list() }, { plans.create(it) }, { plans.revoke(it) }, { state = it })
        vm.load()
        vm.onTitleChange("If I am gone")
        // addRecipient returns an error, or null once accepted. An empty category list is refused
        // with CATEGORY_REQUIRED.
        assertEquals(FounderPlansViewModel.CATEGORY_REQUIRED, vm.addRecipient(FounderDraftRecipient(nominee.publicId, "Ada", "CTO", emptyList())))
        assertEquals(null, vm.addRecipient(FounderDraftRecipient(nominee.publicId, "Ada", "CTO", listOf("CODE"))))
        vm.savePlan()
        val plan = state.expect<FounderPlansContent>().plans.single()
        assertEquals(1, state.expect<FounderPlansContent>().activePlans)
        // Revoking brings activePlans from 1 to 0.
        vm.revoke(plan.id!!)
        assertEquals(0, state.expect<FounderPlansContent>().activePlans)

        val cap = c.capTableRepository
        val capVm = CapTableViewModel({ cap.summary() }, { cap.create(it) }, { id, b -> cap.update(id, b) }, { cap.delete(it) }, { state = it })
        capVm.load()
        // Only the company, the holder and a percentage are set on this holding.
        capVm.create(CapTableEntryRequest("Dor Labs", "Mara Dor", percentage = "60"))
        // Checks only that the state is not an Error; the holding itself is confirmed through the
        // summary next.
        assertFalse(state is CapTableState.Error)
        val company = cap.summary().ok().single()
        assertEquals("Dor Labs" to listOf("Mara Dor"), company.companyName to company.entries.map { it.holderName })
    }

    /** Job 42: a document is sent for signature, and the signer signs through the token the e-mail carried. */
    @Test
    fun documentIsSentForSignatureAndSignedThroughTheLink() {
        val repo = c.eSignRepository
        // On the screen, the owner's first request sent without a signer is refused in words, though the list is empty.
        val ui = JobScreens(owner, compose)
        // show returns the activity controller, used below to tear the form down before the
        // view-model part runs.
        val form = ui.show { ESignScreen(repo) }
        ui.click(ui.text(R.string.esign_new))
        // Fills the first three fields in order: title, document id, and a hash of 64 hex
        // characters.
        listOf("Deed", "doc-1", "ab".repeat(32)).forEachIndexed { i, value -> ui.type(value, i) }
        ui.click(ui.text(R.string.esign_form_submit))
        ui.waitFor(ui.text(R.string.esign_error_signers_required))
        // The refused form stays open with what was typed, to be put right.
        assertTrue(compose.onAllNodes(hasSetTextAction() and hasText("Deed")).fetchSemanticsNodes().isNotEmpty())
        // Destroys the form's activity so its nodes do not linger beside the signing screen hosted
        // later.
        form.pause().stop().destroy()
        var state: ESignState? = null
        val vm = ESignViewModel({ repo.list() }, { repo.create(it) }, { repo.cancel(it) }, { state = it })
        vm.load()
        // 64 hex characters, the length of a SHA-256 digest written in hex.
        val hash = "ab".repeat(32)
        // values().first() takes whichever signing order is declared first. A malformed signer
        // e-mail is refused as SignerEmailMalformed.
        vm.create(CreateSignatureRequest("doc-1", hash, "Deed", SigningOrder.values().first(), listOf(SignerRequest("not-an-email"))))
        assertEquals(ESignFormError.SignerEmailMalformed, state.expect<ESignState.Content>().formError)
        vm.create(CreateSignatureRequest("doc-1", hash, "Deed", SigningOrder.values().first(), listOf(SignerRequest("sig@example.test", "Sig"))))
        val request = state.expect<ESignState.Content>().requests.single()

        // The stub outbox keeps the mail sent to the signer. A null kind takes the latest mail of
        // any kind, and its secret is the signing token.
        val token = owner.server.outbox.latest("sig@example.test", null)!!.secret
        // sign refuses a hash that is not in SHA-256 form with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { repo.sign(token, "not-a-sha256") }
        // The signer opens the mailed link: the public signing screen shows the request, and signs it.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { ESignSignScreen(repo, token) } }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Deed", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // The Sign button is matched by its exact text together with a click action.
        compose.onNode(hasText("Sign") and hasClickAction()).performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Your signature has been recorded.")).fetchSemanticsNodes().isNotEmpty() }
        // The signer's record carries the hash sent with the request.
        assertEquals(hash, repo.get(request.id).ok().signers.single().signatureHash)
    }

    /** Job 43: declaring incapacity needs a representative; with one, the server holds the new status. */
    @Test
    fun incapacityIsDeclaredWithARepresentative() {
        val repo = c.lifeCheckRepository
        // Two lambdas: one reads the life status, the other updates it.
        val vm = IncapacityPlanViewModel({ repo.status() }, { repo.updateLifeStatus(it) })
        vm.load()
        // An empty representative contact yields InvalidForm with REPRESENTATIVE_CONTACT_REQUIRED.
        vm.declare(IncapacityLifeStatus.INCAPACITATED, "Ivo Dor", "", RepresentativeRole.POWER_OF_ATTORNEY, null)
        assertEquals(IncapacityFormError.REPRESENTATIVE_CONTACT_REQUIRED, vm.state.expect<IncapacityPlanState.InvalidForm>().error)
        // With a contact and a reason, the declaration goes through; the new status is checked
        // both in the state and on the server.
        vm.declare(IncapacityLifeStatus.INCAPACITATED, "Ivo Dor", "+15550199", RepresentativeRole.POWER_OF_ATTORNEY, "Stroke")
        assertEquals("INCAPACITATED", vm.state.expect<IncapacityPlanState.Content>().status.lifeStatus)
        assertEquals("INCAPACITATED", repo.status().ok().lifeStatus)
    }

    /** Job 44: an after-loss playbook is written with its steps, edited and deleted. */
    @Test
    fun playbookIsWrittenEditedAndDeleted() {
        val repo = c.playbooksRepository
        val vm = PlaybooksViewModel({ repo.list() }, { repo.create(it) }, { id, i -> repo.update(id, i) }, { repo.delete(it) })
        vm.load()
        // A title that is only blanks is refused, and save returns false.
        assertFalse(vm.save(null, PlaybookInput("  ")))
        // The title is trimmed and blank steps are dropped: three steps go in and two come out, as
        // the next check shows.
        assertTrue(vm.save(null, PlaybookInput(" First week ", steps = listOf(PlaybookStepInput("Call the bank"), PlaybookStepInput(" "), PlaybookStepInput("Tell the school")))))
        val row = vm.state.expect<PlaybooksState.Content>().playbooks.single()
        assertEquals("First week" to listOf("Call the bank", "Tell the school"), row.title to row.steps.map { it.label })
        // Saving with the row's id updates that playbook instead of creating a new one.
        assertTrue(vm.save(row.id, PlaybookInput("First month")))
        assertEquals("First month", vm.state.expect<PlaybooksState.Content>().playbooks.single().title)
        vm.delete(row.id)
        assertTrue(repo.list().ok().isEmpty())
        // On the screen, an edit of a playbook deleted meanwhile elsewhere is refused: the draft stays, under "Not saved".
        repo.create(PlaybookInput("Funeral")).ok()
        val ui = JobScreens(owner, compose)
        ui.show { PlaybooksScreen(repo) }
        val update = ui.text(R.string.playbooks_update)
        // tapUntil repeats the Edit tap until the Update button appears.
        ui.tapUntil({ compose.onAllNodes(hasText(update)).fetchSemanticsNodes().isNotEmpty() }) { ui.click(ui.text(R.string.action_edit)) }
        // Deletes the playbook without the screen knowing, so the update that follows targets an
        // id the server no longer holds.
        repo.delete(repo.list().ok().single().id!!).ok()
        ui.click(update)
        ui.waitFor(ui.text(R.string.playbooks_not_saved_title))
        // The title field still holds the draft after the refused update.
        assertTrue(compose.onAllNodes(hasSetTextAction() and hasText("Funeral")).fetchSemanticsNodes().isNotEmpty())
    }
}
