/*
 * Drives the owner's jobs around the people they name against a stub server: nominees and
 * invitations, allocations and priority, reveal rules and disclosure policy, the family graph,
 * outreach, contacts, executors, living shares, households and ownership transfers. Each test acts
 * through repositories from the owner's container, through view models built from repository
 * method references, or through Compose screens opened with JobScreens. It then reads the result
 * back through the same repositories. Codes and tokens that would reach a person by e-mail are
 * taken from the stub server's outbox. The tests after the divider check refusals: stale edits,
 * bad allocations, invalid reveal rules, wrong portal codes and transfers into a locked vault.
 */
package com.melredor.android.jobs

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.contacts.ContactsViewModel
import com.melredor.android.feature.disclosurepolicy.DisclosurePolicyUpdateRequest
import com.melredor.android.feature.executor.ExecutorConfigRequest
import com.melredor.android.feature.executor.ExecutorTaskRequest
import com.melredor.android.feature.executor.ExecutorTaskStatus
import com.melredor.android.feature.familygraph.FindingAckRequest
import com.melredor.android.feature.household.AddMemberRequest
import com.melredor.android.feature.household.CreateHouseholdRequest
import com.melredor.android.feature.household.MemberStatus
import com.melredor.android.feature.household.ShareScope
import com.melredor.android.feature.nominees.AllocationShare
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineeUpdateRequest
import com.melredor.android.feature.nominees.NomineesState
import com.melredor.android.feature.nominees.NomineesViewModel
import com.melredor.android.feature.nominees.RepresentativeCreateRequest
import com.melredor.android.feature.outreach.OutreachCreateRequest
import com.melredor.android.feature.recordassignments.RecordAssignmentRequest
import com.melredor.android.feature.revealrules.RevealRules
import com.melredor.android.feature.revealrules.RevealRulesRepository
import com.melredor.android.feature.revealrules.RevealRulesState
import com.melredor.android.feature.revealrules.RevealRulesViewModel
import com.melredor.android.feature.simulation.DisclosurePreviewState
import com.melredor.android.feature.simulation.DisclosurePreviewViewModel
import com.melredor.android.feature.simulation.OwnerSimulationEvent
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.ui.invitation.NomineeInvitationScreen
import com.melredor.android.ui.revealrules.RevealRulesScreen
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.stubs.server.StubOutbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Section 6 of JOBS.md: the people an owner names (nominees, executors, contacts, family) and what each is given. */
@RunWith(AndroidJUnit4::class)
class PeopleJobsTest {
    /**
     * Order 0 makes this the outer rule, so its setup runs before the compose rule's setup and its
     * teardown runs after.
     */
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    /**
     * An empty compose rule sets no content itself; content comes from JobScreens or from the
     * Robolectric activity in acceptOrDeclineNomineeInvitation.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * JUnit creates a new instance of the class for each test method, so every test gets its own
     * helper over the same two rules.
     */
    private val ui = JobScreens(owner, compose)

    private fun nominee(name: String, email: String = "${name.lowercase()}@example.test"): NomineeResponse =
        owner.container.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest(name, "SIBLING", "+15550111", email)).ok()

    @Test
    fun manageNominees() {
        val repo = owner.container.nomineesRepository
        // The view model receives repository functions as references, so its list, add, update and
        // delete calls reach the same server that the assertions read.
        val vm = NomineesViewModel(repo::listCurrentOwnerNominees, repo::createCurrentOwnerNominee, repo::updateCurrentOwnerNominee, repo::deleteCurrentOwnerNominee)
        vm.add(NomineeCreateRequest("Asha", "SPOUSE", "+15550111", "asha@example.test"))
        // Ravi is given no e-mail, so only Asha can be invited below.
        vm.add(NomineeCreateRequest("Ravi", "CHILD", "+15550112"))
        // The cast to Content throws if loading or adding left an error state, which fails the
        // test at this point.
        val asha = (vm.state as NomineesState.Content).nominees.first { it.name == "Asha" }
        // Her current verificationStatus and email are passed back, so only the name and phone
        // change.
        vm.update(asha.nomineeId, NomineeUpdateRequest("Asha R", "SPOUSE", "+15550113", asha.verificationStatus, asha.email))
        vm.delete((vm.state as NomineesState.Content).nominees.first { it.name == "Ravi" }.nomineeId)

        // The check reads the repository, not the view model's state, so it covers what the server
        // stored: one nominee, renamed, with the new phone, and Ravi gone.
        val held = repo.listCurrentOwnerNominees().ok()
        assertEquals(listOf("Asha R" to "+15550113"), held.map { it.name to it.phone })
        // Invitations take the nominee's publicId, not its nomineeId; the server then queues an
        // invitation mail to her address.
        owner.container.nomineeInvitationRepository.invite(held[0].publicId).ok()
        assertNotNull(owner.server.outbox.latest("asha@example.test", StubOutbox.NOMINEE_INVITATION))

        // The representative hangs off the nominee's publicId and is created, listed, then
        // deleted, so the list ends empty.
        val rep = repo.createRepresentative(RepresentativeCreateRequest(held[0].publicId, "POA_FINANCIAL", contactEmail = "poa@example.test")).ok()
        assertEquals(listOf(rep.id), repo.listRepresentatives(held[0].publicId).ok().map { it.id })
        repo.deleteRepresentative(rep.id).ok()
        assertTrue(repo.listRepresentatives(held[0].publicId).ok().isEmpty())
    }

    @Test
    fun addTheFirstNomineeFromTheNomineesScreen() {
        // The "nominees" destination as the graph builds it, for an owner who has named nobody yet.
        val nav = ui.openGraph("nominees")
        // Loading is asynchronous, so the test waits up to 15 seconds for the empty-state prompt
        // before tapping it.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Add your first nominee")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Add your first nominee") and hasClickAction()).performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Name *")).fetchSemanticsNodes().isNotEmpty() }
        // Name, relationship and phone are the form's first three fields.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Asha")
        fields[1].performTextInput("SPOUSE")
        fields[2].performTextInput("+15550111")
        // Save may sit below the visible area, so it is scrolled into view before the click.
        compose.onNode(hasText("Save") and hasClickAction()).performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Asha")).fetchSemanticsNodes().isNotEmpty() }
        // The server must hold exactly one nominee, named as typed.
        assertEquals(listOf("Asha"), owner.container.nomineesRepository.listCurrentOwnerNominees().ok().map { it.name })
        // The release rules' row opens key release.
        ui.click("Release keys to a nominee")
        // The route is polled because navigation happens after the click returns.
        compose.waitUntil(15_000) { ui.route(nav) == "keyrelease" }
    }

    @Test
    fun acceptOrDeclineNomineeInvitation() {
        val invitations = owner.container.nomineeInvitationRepository
        val asha = nominee("Asha")
        val ravi = nominee("Ravi")
        invitations.invite(asha.publicId).ok()
        invitations.invite(ravi.publicId).ok()
        // The !! fails the test if no invitation mail was queued; the secret is the token the
        // invitation link would carry.
        val ashaToken = owner.server.outbox.latest("asha@example.test", StubOutbox.NOMINEE_INVITATION)!!.secret
        val raviToken = owner.server.outbox.latest("ravi@example.test", StubOutbox.NOMINEE_INVITATION)!!.secret

        // The invitee opens the link: the public screen as the graph hosts it shows who asked, and accepts.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { NomineeInvitationScreen(invitations, ashaToken) } }
        host.start().resume().visible()
        // The owner's e-mail on screen shows who sent the invitation.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(owner.email)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Accept") and hasClickAction()).performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Invitation accepted")).fetchSemanticsNodes().isNotEmpty() }

        // Ravi declines with a reason that is only spaces; the test only requires that he does not
        // end up VERIFIED.
        invitations.decline(raviToken, "  ").ok()
        // The map is keyed by name, so the lookups below rely on the two names being distinct.
        val held = owner.container.nomineesRepository.listCurrentOwnerNominees().ok().associate { it.name to it.verificationStatus }
        assertEquals("VERIFIED", held["Asha"])
        assertTrue(held["Ravi"] != "VERIFIED")
    }

    @Test
    fun divideTheEstateAmongNominees() {
        val c = owner.container
        val asha = nominee("Asha")
        val ravi = nominee("Ravi")
        // The shares 60 and 40 add up to 100, which the allocation rule tested further down
        // requires.
        c.allocationsRepository.replace("BANKING", listOf(AllocationShare(asha.publicId, 60), AllocationShare(ravi.publicId, 40))).ok()
        val banking = c.allocationsRepository.list().ok().single { it.assetGroup == "BANKING" }
        // Shares come back keyed by nominee publicId with their percent, e.g. Asha to 60 and Ravi
        // to 40.
        assertEquals(mapOf(asha.publicId to 60, ravi.publicId to 40), banking.shares.associate { it.nomineeId to it.percent })

        // On the priority screen Asha moves below Ravi, and Save order sends the new order.
        ui.openGraph("nominee/priority", holdLoad = true)
        // The tap is repeated until Save order shows as enabled, so a tap made before the list has
        // loaded does not stall the test.
        ui.tapUntil({ compose.onAllNodes(hasText("Save order") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }) {
            compose.onAllNodes(hasContentDescription("Move down") and hasClickAction()).onFirst().performClick()
        }
        // Save is tapped until the server's order, sorted by rank, reads Ravi then Asha.
        ui.tapUntil({ c.nomineePriorityRepository.get().ok().order.sortedBy { it.rank }.map { it.nomineeId } == listOf(ravi.publicId, asha.publicId) }) {
            ui.click("Save order")
        }

        // The assignments screen offers a nominee's e-mail as well as their id; the server keeps the id.
        c.nomineeRecordAssignmentRepository.assign(42L, RecordAssignmentRequest("asha@example.test", 100, "BANK_ACCOUNT")).ok()
        // The stored assignment carries Asha's publicId, which shows that the e-mail was resolved
        // to the id.
        assertEquals(listOf(42L to asha.publicId), c.nomineeRecordAssignmentRepository.list().ok().assignments.map { it.recordId to it.nomineeId })
        // Removal is keyed by record id and nominee id together.
        c.nomineeRecordAssignmentRepository.remove(42L, asha.publicId).ok()
        assertTrue(c.nomineeRecordAssignmentRepository.list().ok().assignments.isEmpty())
    }

    @Test
    fun controlledDisclosureRulesPolicyAndPreview() {
        val c = owner.container
        val rules = c.revealRulesRepository
        // The reveal rules screen on a client that, as a device does, refuses network calls on the main thread.
        ui.show { RevealRulesScreen(RevealRulesRepository(ui.deviceApiClient()), c.legacyObjectRepository, c.nomineesRepository) }
        ui.click("Banking")
        ui.click("Save rule")
        // The safe cast treats a failed list call as "not yet", so the wait keeps polling instead
        // of throwing.
        compose.waitUntil(15_000) { (rules.list() as? ApiResult.Success)?.value?.isNotEmpty() == true }
        val rule = rules.list().ok().single()
        // Choosing Banking and saving without other changes yields a BANKING rule with
        // REVEAL_AFTER_APPROVAL.
        assertEquals("BANKING" to RevealRules.REVEAL_AFTER_APPROVAL, rule.category to rule.revealRule)
        // Remove asks first; the rule goes on Delete, and the empty note takes the list's place.
        ui.click("Remove")
        ui.waitFor(ui.text(R.string.reveal_rules_delete_confirm_title))
        // The rule still exists while the confirmation is showing, so Remove alone deletes
        // nothing.
        assertEquals(1, rules.list().ok().size)
        ui.click(ui.text(R.string.action_delete))
        compose.waitUntil(15_000) { (rules.list() as? ApiResult.Success)?.value?.isEmpty() == true }
        ui.waitFor(ui.text(R.string.reveal_rules_empty_title))

        val asha = nominee("Asha")
        // The policy asks for one approval and a cooling-off period of 7 days.
        c.disclosurePolicyRepository.update(DisclosurePolicyUpdateRequest(approvalThreshold = 1, coolingOffDays = 7)).ok()
        val policy = c.disclosurePolicyRepository.get().ok()
        // totalNominees is 1 because Asha is the only nominee this test created.
        assertEquals(listOf(1, 7, 1), listOf(policy.approvalThreshold, policy.coolingOffDays, policy.totalNominees))
        // A second helper over the same rules opens the policy screen and waits for the saved
        // 7-day period to appear.
        JobScreens(owner, compose).run {
            openGraph("disclosurepolicy")
            waitFor("7 days")
            waitFor("Days to wait before anything is released")
        }

        // The preview: what Asha would be shown if death were verified today. Banking waits for approval.
        c.allocationsRepository.replace("BANKING", listOf(AllocationShare(asha.publicId, 100))).ok()
        // The preview is computed by the server's workflow simulation for the InheritanceRelease
        // event.
        val preview = DisclosurePreviewViewModel(c.workflowSimulationRepository::simulate).apply { preview(OwnerSimulationEvent.InheritanceRelease) }
        val item = (preview.state as DisclosurePreviewState.Content).recipients.single { it.recipientId == asha.publicId }.items.single()
        // Asha has one item, BANKING, and it is not released in this preview.
        assertEquals("BANKING" to false, item.category to item.released)
    }

    @Test
    fun familyGraphAndLegacyPlan() {
        val graphs = owner.container.legacyGraphRepository
        val asha = nominee("Asha")
        val graph = graphs.currentOwnerGraph().ok()
        // The graph holds the owner's sub and Asha as nodes and a single edge from the owner to
        // her.
        assertEquals(setOf(owner.sub, asha.publicId), graph.nodes.map { it.id }.toSet())
        assertEquals(listOf(owner.sub to asha.publicId), graph.edges.map { it.source to it.target })

        // The first WARNING finding about Asha's publicId is taken as her unverified-status
        // finding.
        val unverified = graphs.currentOwnerFindings().ok().first { it.entityRef == asha.publicId && it.severity == "WARNING" }
        // The simulation's single recipient lists a blocker with that finding's code, linking
        // findings to the release simulation.
        assertTrue(graphs.currentOwnerSimulation().ok().recipients.single().blockers.any { it.code == unverified.code })
        graphs.ackCurrentOwnerFinding(unverified.code, FindingAckRequest(entityRef = asha.publicId)).ok()
        // After acknowledgement no finding with that code remains for Asha.
        assertTrue(graphs.currentOwnerFindings().ok().none { it.code == unverified.code && it.entityRef == asha.publicId })
    }

    @Test
    fun familyOutreachAndAcknowledgement() {
        val outreach = owner.container.outreachRepository
        // The personal note is stored with the outreach and shown to the recipient via the token
        // from the outbox.
        val sent = outreach.send(OutreachCreateRequest("meera@example.test", "Meera", personalNote = "The plan is in MelreDor")).ok()
        val token = owner.server.outbox.latest("meera@example.test", StubOutbox.FAMILY_OUTREACH)!!.secret

        val ack = owner.container.outreachAckRepository
        assertEquals("The plan is in MelreDor", ack.view(token).ok().personalNote)
        // Accepting through the token returns a response that reports alreadyResponded as true.
        assertTrue(ack.respond(token, accept = true).ok().alreadyResponded)
        // The owner's outreach list then shows the single sent item as ACKNOWLEDGED.
        assertEquals(listOf(sent.id to "ACKNOWLEDGED"), outreach.list().ok().map { it.id to it.status })

        // An outreach with only an e-mail is accepted, and revoking it reports REVOKED.
        val other = outreach.send(OutreachCreateRequest("dev@example.test")).ok()
        assertEquals("REVOKED", outreach.revoke(other.id).ok().status)
    }

    @Test
    fun contactsAndEmergencyContacts() {
        val repo = owner.container.contactsRepository
        val vm = ContactsViewModel(repo::listCurrentOwnerContacts, repo::createCurrentOwnerContact, repo::updateCurrentOwnerContact, repo::deleteCurrentOwnerContact)
        vm.add(ContactCreateRequest("Dr Rao", "DOCTOR", "+15550120", 1))
        vm.add(ContactCreateRequest("Neighbour", "FRIEND", "+15550121", 2))
        val held = repo.listCurrentOwnerContacts().ok()
        // Updates use the create request shape: the same name and type, a new phone and an added
        // e-mail.
        vm.update(held.first { it.name == "Dr Rao" }.contactId, ContactCreateRequest("Dr Rao", "DOCTOR", "+15550122", 1, "rao@example.test"))
        vm.delete(held.first { it.name == "Neighbour" }.contactId)
        // Only Dr Rao remains, with the updated phone.
        assertEquals(listOf("+15550122"), repo.listCurrentOwnerContacts().ok().map { it.phone })
    }

    @Test
    fun appointExecutorAndExecutorWorksTasksInPortal() {
        val c = owner.container
        // Nobody named yet: the executor screen offers its form for a first executor.
        ui.openGraph("executor")
        ui.waitFor("Name an executor")
        // Field 0 takes the executor's name and field 1 the e-mail.
        ui.type("Kiran", 0)
        ui.type("kiran@example.test", 1)
        ui.click("Save")
        ui.waitFor("Executor saved")
        // The saved config must carry the e-mail typed into the form.
        assertEquals("kiran@example.test", c.executorRepository.getConfig().ok().executorEmail)
        val task = c.executorRepository.createTask(ExecutorTaskRequest("Close the bank account")).ok()

        val portal = c.executorPortalRepository
        // The portal signs in with the owner's sub and the executor's e-mail, using the one-time
        // code taken from the outbox.
        portal.requestOtp(owner.sub, "kiran@example.test").ok()
        portal.verifyOtp(owner.sub, "kiran@example.test", owner.server.outbox.latest("kiran@example.test", StubOutbox.EXECUTOR_OTP)!!.secret).ok()
        // The executor sees the task the owner created.
        assertEquals(listOf(task.id), portal.tasks().ok().map { it.id })
        portal.updateStatus(task.id, ExecutorTaskStatus.DONE).ok()
        // A status set in the portal shows up in the owner's own task list.
        assertEquals("DONE", c.executorRepository.listTasks().ok().single().status)
    }

    @Test
    fun livingSharesShareNowAndRevoke() {
        val shares = owner.container.livingSharesRepository
        // With no nominee yet the screen asks for one first.
        ui.openGraph("livingshares", holdLoad = true)
        // The living shares screen shows the same empty title as the nominees list when no nominee
        // exists.
        ui.waitFor(ui.text(R.string.nominees_empty_title))
        val asha = nominee("Asha")
        // A share is created for two categories with a 32-byte key holding the values 0 to 31, so
        // categoryCount is 2.
        val created = shares.createShare(asha.publicId, listOf(VaultCategory.BANKING, VaultCategory.DOCUMENTS), ByteArray(32) { it.toByte() }, "For now").ok()
        assertTrue(created.shareCode.isNotBlank())
        // The list entry's grantId matches the created share.
        assertEquals(listOf(created.share.grantId to 2), shares.list().ok().map { it.grantId to it.categoryCount })
        assertEquals("REVOKED", shares.revoke(created.share.grantId).ok().status)
    }

    @Test
    fun householdMembers() {
        val household = owner.container.householdRepository
        // No household yet: the household screen offers to create one.
        ui.openGraph("household", holdLoad = true)
        ui.waitFor("Create a household")
        ui.type("The Raos", 0)
        // Create is tapped until the server holds the household (a handled tap clears the name, which disables the button).
        ui.tapUntil({ household.mine() is ApiResult.Success }) { ui.click("Create household") }
        assertEquals("The Raos", household.mine().ok().name)
        // A member is added as ADULT and then moved to ACTIVE; the household's memberCount becomes
        // 1.
        val member = household.addMember(AddMemberRequest("acct-2", "ADULT", "Meera")).ok()
        household.transitionMember(member.id, MemberStatus.ACTIVE).ok()
        assertEquals(listOf("Meera" to "ACTIVE"), household.members().ok().map { it.displayLabel to it.status })
        assertEquals(1, household.mine().ok().memberCount)
    }

    @Test
    fun householdSharedItemOpensItsDetail() {
        val household = owner.container.householdRepository
        val home = household.create(CreateHouseholdRequest("The Raos")).ok()
        val meera = household.addMember(AddMemberRequest("acct-2", "ADULT", "Meera")).ok()
        // The item is shared with Meera alone under SUBSET scope and labelled "Joint account".
        household.shareItem(home.id, "item-1", "banking", listOf(meera.id), ByteArray(32), ShareScope.SUBSET, "Joint account").ok()
        ui.openGraph("household", holdLoad = true)
        // A tap opens the item's detail as the server holds it, under the item.
        ui.tapUntil({ compose.onAllNodes(hasText("Joint account")).fetchSemanticsNodes().size == 2 }) { ui.click("Joint account") }
    }

    @Test
    fun ownershipTransferInitiateAndCancel() {
        val transfers = owner.container.ownershipTransferRepository
        // Starting a transfer returns a non-blank transfer code alongside the transfer record.
        val started = transfers.initiate("heir@example.test", "asset-1", "Brokerage login", "passwords", "hunter2").ok()
        assertTrue(started.transferCode.isNotBlank())
        assertEquals(listOf(started.transfer.id), transfers.listOutgoing().ok().map { it.id })
        transfers.cancel(started.transfer.id).ok()
        // After cancel, fetching the transfer by id reports CANCELLED.
        assertEquals("CANCELLED", transfers.get(started.transfer.id).ok().status)
    }

    // ---- rules the jobs rest on ----

    @Test
    fun nomineeEditMadeOnAStaleCopyIsRefusedNotOverwritten() {
        val repo = owner.container.nomineesRepository
        val vm = NomineesViewModel(repo::listCurrentOwnerNominees, repo::createCurrentOwnerNominee, repo::updateCurrentOwnerNominee, repo::deleteCurrentOwnerNominee)
        val asha = nominee("Asha")
        // load() gives the view model its copy before the rename below.
        vm.load()
        // Another device renames her first; this screen still holds the older copy.
        repo.updateCurrentOwnerNominee(asha.nomineeId, NomineeUpdateRequest("Asha K", "SIBLING", "+15550111", asha.verificationStatus)).ok()
        vm.update(asha.nomineeId, NomineeUpdateRequest("Asha R", "SIBLING", "+15550111", asha.verificationStatus))
        // The view model's update with its older copy must end in an error state, and the server
        // keeps "Asha K".
        assertTrue(vm.state is NomineesState.Error)
        assertEquals("Asha K", repo.listCurrentOwnerNominees().ok().single().name)
    }

    @Test
    fun allocationSharesMustNameEachNomineeOnceAndAddUpTo100() {
        val allocations = owner.container.allocationsRepository
        val asha = nominee("Asha")
        val ravi = nominee("Ravi")
        // Each case is refused as a validation failure: shares adding to 90, the same nominee
        // twice adding to 100, and no shares.
        for (shares in listOf(
            listOf(AllocationShare(asha.publicId, 60), AllocationShare(ravi.publicId, 30)),
            listOf(AllocationShare(asha.publicId, 50), AllocationShare(asha.publicId, 50)),
            emptyList(),
        )) {
            assertEquals(ErrorCategory.Validation, (allocations.replace("BANKING", shares) as ApiResult.Failure).category)
        }
        // None of the refused replacements stored an allocation.
        assertTrue(allocations.list().ok().isEmpty())
    }

    @Test
    fun revealRuleForAnUnknownCategoryOrAnOutOfRangeTimeLockIsRefused() {
        val rules = owner.container.revealRulesRepository
        val vm = RevealRulesViewModel(rules::list, rules::upsert, rules::delete)
        vm.load()
        // "jewels" is not a known category, so saving it sets an error state.
        vm.save("jewels", null, RevealRules.VISIBLE_NOW)
        assertTrue(vm.state is RevealRulesState.Error)
        // A delay of 3651 days is outside the accepted time-lock range and is refused the same
        // way.
        vm.save("banking", null, RevealRules.VISIBLE_NOW, delayDays = 3651)
        assertTrue(vm.state is RevealRulesState.Error)
        // Neither refused save left a rule on the server.
        assertTrue(rules.list().ok().isEmpty())
    }

    @Test
    fun executorPortalRefusesAStrangerAndAWrongCode() {
        val portal = owner.container.executorPortalRepository
        owner.container.executorRepository.upsert(ExecutorConfigRequest("Kiran", executorEmail = "kiran@example.test")).ok()
        // An address that is not the configured executor's gets a 404.
        assertEquals(404, (portal.requestOtp(owner.sub, "mallory@example.test") as ApiResult.Failure).statusCode)
        portal.requestOtp(owner.sub, "kiran@example.test").ok()
        val code = owner.server.outbox.latest("kiran@example.test", StubOutbox.EXECUTOR_OTP)!!.secret
        // The wrong code is chosen to always differ from the real one, whatever it is.
        val wrong = if (code == "000000") "111111" else "000000"
        assertTrue(portal.verifyOtp(owner.sub, "kiran@example.test", wrong) is ApiResult.Failure)
        // A failed verification leaves no session, so task listing fails as well.
        assertTrue(!portal.hasSession())
        assertTrue(portal.tasks() is ApiResult.Failure)
    }

    @Test
    fun incomingTransferIsNotRedeemedIntoALockedVaultOrWithAWrongCode() {
        val transfers = owner.container.ownershipTransferRepository
        val started = transfers.initiate("heir@example.test", "asset-1", "Brokerage login", "passwords", "hunter2").ok()
        // The !! fails the test if the transfer carries no wrapped payload.
        val payload = started.transfer.wrappedPayload!!
        // The create callback throws, so any attempt to store a vault item fails the test.
        val create = { _: CreateVaultItemRequest -> throw AssertionError("nothing may be stored before the code opens the asset") }
        // With no master key set, redemption is refused as a validation failure.
        VaultMasterKeyProvider.clear()
        assertEquals(ErrorCategory.Validation, (transfers.redeemIntoVault(payload, "PASSWORD", started.transferCode, create) as ApiResult.Failure).category)
        // With a key set, a wrong transfer code is still refused; the finally block clears the key
        // again so later tests start without one.
        VaultMasterKeyProvider.setMasterKey(ByteArray(32) { 3 })
        try {
            assertEquals(ErrorCategory.Validation, (transfers.redeemIntoVault(payload, "PASSWORD", "WRONG-CODE", create) as ApiResult.Failure).category)
        } finally {
            VaultMasterKeyProvider.clear()
        }
    }
}
