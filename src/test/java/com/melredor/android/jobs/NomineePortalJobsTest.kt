package com.melredor.android.jobs

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.feature.afterloss.AfterLossTaskUpdate
import com.melredor.android.feature.assets.CreateAssetRequest
import com.melredor.android.feature.documents.SaveDocumentRequest
import com.melredor.android.feature.documents.UploadUrlRequest
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.nominees.RepresentativeCreateRequest
import com.melredor.android.feature.playbooks.PlaybookInput
import com.melredor.android.feature.playbooks.PlaybookStepInput
import com.melredor.android.feature.portal.DisclosurePackageContent
import com.melredor.android.feature.portal.DisclosurePackageState
import com.melredor.android.feature.portal.DisclosurePackageViewModel
import com.melredor.android.feature.portal.FamilyCenterViewModel
import com.melredor.android.feature.portal.GuardianSignInState
import com.melredor.android.feature.portal.GuardianSignInViewModel
import com.melredor.android.feature.portal.PortalLoginState
import com.melredor.android.feature.portal.PortalLoginViewModel
import com.melredor.android.feature.portal.PortalProfileUpdateBody
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import com.melredor.android.feature.portal.PortalVerificationDocumentUpload
import com.melredor.android.feature.portal.ReleasedKeyResult
import com.melredor.android.feature.portal.ReleasedKeysUnwrapper
import com.melredor.android.feature.portal.RequestDocumentAccessRequest
import com.melredor.android.feature.portal.RequestOtpRequest
import com.melredor.android.feature.portal.VerifyOtpRequest
import com.melredor.android.feature.recordassignments.RecordAssignmentRequest
import com.melredor.android.feature.releaserequest.ReleaseRequestContent
import com.melredor.android.feature.releaserequest.ReleaseRequestViewModel
import com.melredor.android.feature.releaserequest.ReleaseRequests
import com.melredor.android.ui.portal.NomineePortalLoginScreen
import com.melredor.android.ui.portal.createClaimOutcome
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.stubs.server.StubOutbox
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.net.HttpURLConnection
import java.net.URL

/** Section 9 of JOBS.md: the nominee portal, reached with a portal session. */
@RunWith(AndroidJUnit4::class)
class NomineePortalJobsTest {
    @get:Rule
    val owner = SignedInOwner()

    @get:Rule
    val compose = createEmptyComposeRule()


    private val c get() = owner.container
    private val screens = JobScreens(owner, compose)

    /** A nominee the owner named: (numeric id, public id). */
    private fun namedNominee(): Pair<String, String> {
        val n = c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Sam", "son", "+15550102", email = "sam@example.test")).ok()
        return n.nomineeId.toString() to n.publicId
    }

    /** The named nominee signed in to the portal on this device. Returns the nominee's public id. */
    private fun signedInNominee(): String {
        val (id, publicId) = namedNominee()
        c.portalRepository.requestOtp(RequestOtpRequest(id, owner.sub)).ok()
        val code = owner.server.outbox.latest("sam@example.test", StubOutbox.PORTAL_OTP)!!.secret
        c.portalRepository.verifyOtp(VerifyOtpRequest(id, owner.sub, code, deviceFingerprint = "device-1")).ok()
        return publicId
    }

    // Job 67: nominee portal sign-in, on the sign-in screen the welcome screen's "Nominee portal" opens.
    @Test
    fun nomineeSignsInToThePortalWithAMailedCode() {
        val (id, _) = namedNominee()
        var authenticated = false
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { NomineePortalLoginScreen(c.portalRepository, onAuthenticated = { authenticated = true }) } }
        host.start().resume().visible()
        // The fields under "Nominee ID" and "Owner ID", then the one under "Verification code".
        val fields = hasSetTextAction()
        compose.waitUntil(15_000) { compose.onAllNodes(fields).fetchSemanticsNodes().size == 2 }
        compose.onAllNodes(fields)[0].performTextInput(id)
        compose.onAllNodes(fields)[1].performTextInput(owner.sub)
        compose.onNodeWithTag("portal.login.requestOtp").performScrollTo().performClick()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Verification code")).fetchSemanticsNodes().isNotEmpty() }
        val code = owner.server.outbox.latest("sam@example.test", StubOutbox.PORTAL_OTP)!!.secret
        compose.onNode(fields).performTextInput(code)
        compose.onNodeWithTag("portal.login.verifyOtp").performScrollTo().performClick()
        // The screen verifies on an IO thread and writes its state there; a device's next frame would deliver that write,
        // here the wait delivers it.
        compose.waitUntil(15_000) { Snapshot.sendApplyNotifications(); authenticated }
        assertTrue(c.hasPortalSession())
    }

    // Jobs 68 and 70 from a link (the owner's app, no portal session): the portal's pages lead to the portal sign-in.
    @Test
    fun portalPagesWithoutAPortalSessionLeadToThePortalSignIn() {
        c.onboardingSeenStore().markSeen()
        val nav = screens.openGraph("dashboard")
        screens.waitFor(screens.text(R.string.dashboard_sections_header))
        // Each page finds the session missing on an IO thread and then navigates. The compose rule's dispatcher resumes that
        // navigation on the IO thread unless a frame is running, and there the back stack is popped to the dashboard but the
        // sign-in refused: the page is opened again, as a refused tap is tapped again.
        fun signInOpens(page: String?) = compose.waitUntil(15_000) {
            Snapshot.sendApplyNotifications()
            if (page != null && screens.route(nav) == "dashboard") compose.runOnUiThread { nav.navigate(page) }
            screens.route(nav) == "nomineeportal/login"
        }
        compose.runOnUiThread { nav.navigate("portalclaims") }
        signInOpens("portalclaims")
        compose.runOnUiThread { nav.navigate("nomineeportal") }
        screens.click(screens.text(R.string.portal_session_expired_action))
        signInOpens(null)
    }

    // Job 68: portal dashboard.
    @Test
    fun portalDashboardShowsWhatWasLeftAndAsksForDocumentAccess() {
        val me = signedInNominee()
        val portal = c.portalRepository
        assertEquals("PENDING", portal.dashboard().ok().inheritanceStatus)
        portal.startVerification().ok()
        portal.uploadVerificationDocument(PortalVerificationDocumentUpload("certificate".toByteArray(), "death.pdf", "application/pdf", "DEATH_CERTIFICATE")).ok()
        val dashboard = portal.dashboard().ok()
        assertEquals(me, dashboard.nomineeId)
        assertEquals("IN_VERIFICATION", dashboard.inheritanceStatus)
        assertEquals(2, dashboard.workflow!!.completedSteps)
        // The owner's side now holds the case the nominee reported.
        assertEquals(listOf("NOMINEE_REPORT"), c.verificationRepository.listCurrentOwnerCases().ok().map { it.triggerType })

        val asked = portal.requestDocumentAccess(RequestDocumentAccessRequest("asset-7", reason = "To close the account")).ok()
        assertEquals(listOf(asked.id), c.ownerDocumentDecisionsRepository.pending().ok().map { it.id })
        c.ownerDocumentDecisionsRepository.approve(asked.id).ok()
        assertEquals("KEY_RELEASED", portal.documentAccessStatus().ok().single().state)
    }

    // Job 69: portal profile, notifications and support.
    @Test
    fun nomineeReadsANotificationAndUpdatesTheirPortalProfile() {
        signedInNominee()
        val asked = c.portalRepository.requestDocumentAccess(RequestDocumentAccessRequest("asset-7")).ok()
        c.ownerDocumentDecisionsRepository.decline(asked.id, "Not before probate").ok()

        val surface = c.portalSurfaceRepository
        val vm = PortalSurfaceViewModel(surface::notifications, surface::profile, surface::support, surface::markNotificationRead, surface::updateProfile)
        vm.load()
        val loaded = vm.state as PortalSurfaceContent
        assertEquals(1, loaded.unreadCount)
        vm.markRead(loaded.notifications.single().id)
        vm.updateProfile(PortalProfileUpdateBody(contactEmail = "sam.new@example.test", country = "IN"))
        val after = vm.state as PortalSurfaceContent
        assertEquals(0, after.unreadCount)
        assertEquals("sam.new@example.test", after.profile.contactEmail)
        assertEquals(false, after.supportUnavailable)
    }

    // Job 69 from the portal: the dashboard's row opens the portal profile, each field under its own label.
    @Test
    fun portalDashboardOpensTheNomineesProfile() {
        signedInNominee()
        val nav = screens.openGraph("nomineeportal")
        screens.click(screens.text(R.string.section_portal_surface))
        compose.waitUntil(15_000) { screens.route(nav) == "portalsurface" }
        listOf("Email", "Phone", "Country").forEach { screens.waitFor(it, substring = false) }
    }

    // Job 70: claims.
    @Test
    fun nomineeFilesAClaimWithADocumentAndSubmitsIt() {
        val me = signedInNominee()
        val portal = c.portalRepository
        // The owner assigns an asset they hold: the portal names it from the owner's side.
        val savings = c.assetsRepository.create(CreateAssetRequest("BANK_ACCOUNT", "Savings", providerName = "State Bank")).ok()
        c.nomineeRecordAssignmentRepository.assign(savings.id, RecordAssignmentRequest(me, 100, "BANK_ACCOUNT")).ok()
        val assets = portal.assets().ok()
        assertEquals(listOf("Savings"), assets.map { it.name })
        // Filed as the claims screen files it, for the asset picked there.
        val claim = runBlocking { createClaimOutcome(portal, assets[0], "250000", mutableStateOf("")) }.ok()
        assertEquals(listOf("Savings"), portal.listClaims().ok().map { it.name })
        portal.uploadClaimDocument(claim.claimId, PortalVerificationDocumentUpload("id".toByteArray(), "id.pdf", "application/pdf", "ID_PROOF")).ok()
        assertEquals(1, portal.claim(claim.claimId).ok().uploadedDocuments.size)
        assertEquals("SUBMITTED", portal.submitClaim(claim.claimId).ok().status)
        val kit = c.claimKitRepository.kitPdf(claim.claimId).ok()
        assertEquals("%PDF", String(kit.copyOfRange(0, 4)))
    }

    // Job 71: released keys and the after-loss checklist.
    @Test
    fun nomineeUnlocksWhatWasReleasedWithTheReleaseCode() {
        val me = signedInNominee()
        val released = c.keyReleaseRepository.releaseAccess(
            me, listOf(VaultCategory.BANKING), ByteArray(32) { 7 }, releaseCondition = GrantReleaseCondition.WHILE_ALIVE,
        ).ok()
        val keys = c.releasedKeysRepository.listReleasedKeys().ok()
        assertEquals(listOf(ReleasedKeyResult.Unlocked("banking", emptyList())), ReleasedKeysUnwrapper.unwrap(keys, released.releaseCode))

        c.playbooksRepository.create(PlaybookInput("When I am gone", published = true, steps = listOf(PlaybookStepInput("Call the bank")))).ok()
        val task = c.afterLossRepository.tasks().ok().single()
        assertEquals("Call the bank", task.label)
        c.afterLossRepository.update(task.id, AfterLossTaskUpdate(status = "DONE", notes = "Spoke to the manager")).ok()
        assertEquals("DONE", c.afterLossRepository.tasks().ok().single().status)
    }

    // Job 72: released legacy views.
    @Test
    fun nomineeReadsTheOwnersPlaybooksAndFamilyCentre() {
        signedInNominee()
        c.playbooksRepository.create(PlaybookInput("Draft", published = false)).ok()
        c.playbooksRepository.create(PlaybookInput("Funeral wishes", published = true)).ok()
        assertEquals(listOf("Funeral wishes"), c.portalRepository.playbooks().ok().map { it.title })
        c.portalRepository.legacy().ok()
        c.portalRepository.graph().ok()
        val family = FamilyCenterViewModel.contentOf(c.familyCenterRepository.snapshot().ok())
        assertTrue(family.legacyLocked)
    }

    // Job 73: disclosure package and document room.
    @Test
    fun nomineeAsksForAnAssetsDocumentsThenReadsThemAcknowledgesAndComments() {
        val me = signedInNominee()
        // The owner assigns the nominee an asset and files a deed under it (the object store's PUT is the uploader's).
        val house = c.assetsRepository.create(CreateAssetRequest("PROPERTY", "Lake house")).ok()
        c.nomineeRecordAssignmentRepository.assign(house.id, RecordAssignmentRequest(me, 100, "PROPERTY")).ok()
        val slot = c.documentsRepository.getUploadUrl(UploadUrlRequest("deed.pdf", "application/pdf", 4)).ok()
        (URL(slot.uploadUrl).openConnection() as HttpURLConnection).run { requestMethod = "PUT"; doOutput = true; outputStream.use { it.write("deed".toByteArray()) }; responseCode }
        c.documentsRepository.saveDocument(SaveDocumentRequest(slot.documentId, "deed.pdf", "PROPERTY", slot.storageKey, "wrapped-key", assetId = "${house.id}")).ok()

        val asset = c.portalRepository.assets().ok().single()
        assertEquals("Lake house", asset.name)
        val asked = c.portalRepository.requestDocumentAccess(RequestDocumentAccessRequest(asset.assetId)).ok()
        c.ownerDocumentDecisionsRepository.approve(asked.id).ok()

        var shown: DisclosurePackageState? = null
        val disclosure = DisclosurePackageViewModel(c.disclosurePackageRepository::get, c.disclosurePackageRepository::acknowledge) { shown = it }
        disclosure.load()
        disclosure.acknowledge()
        assertEquals(listOf("deed.pdf"), (shown as DisclosurePackageContent).groups.flatMap { g -> g.entries.map { it.label } })
        assertEquals(c.disclosurePackageRepository.get().ok().acknowledgedAt, (shown as DisclosurePackageContent).acknowledgedAt)

        val room = c.documentRoomRepository
        assertEquals(listOf(slot.documentId), room.listDocuments().ok().map { it.documentId })
        // The nominee's sealed comment reaches the owner's side of the room.
        val comment = room.addComment(slot.documentId, "c2VhbGVkLWNvbW1lbnQ").ok()
        assertEquals(listOf(comment.commentId), c.documentsRepository.listRoomComments(slot.documentId, me).ok().map { it.commentId })
        // On the room's screen the nominee approves the deed, and the owner's side of the room holds the decision.
        screens.openGraph("documentroom", holdLoad = true)
        val approve = screens.text(R.string.document_room_review_approve)
        screens.tapUntil({ compose.onAllNodes(hasText(approve)).fetchSemanticsNodes().isNotEmpty() }) { screens.click(screens.text(R.string.document_room_comments)) }
        screens.tapUntil({ "APPROVED" in c.documentsRepository.listRoomReviews(slot.documentId, me).ok().map { it.decision } }) { screens.click(approve) }
        // The package's screen shows when it was prepared, stamped to the second.
        val prepared = (shown as DisclosurePackageContent).generatedAt.orEmpty()
        assertTrue(prepared, Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ").matches(prepared))
        screens.openGraph("disclosurepackage", holdLoad = true)
        screens.waitFor(prepared, substring = false)
    }

    // Job 74: portal release requests, opened from the portal dashboard.
    @Test
    fun nomineeOpensAReleaseRequestAndVotes() {
        signedInNominee()
        val nav = screens.openGraph("nomineeportal")
        screens.click(screens.text(R.string.section_release_requests))
        compose.waitUntil(15_000) { screens.route(nav) == "portalreleaserequests" }
        screens.click("Open a request")
        screens.waitFor("Why the estate should be released")
        screens.type("Dad passed away last night")
        screens.click("Open a request")
        screens.click(screens.text(R.string.release_request_approve))
        compose.waitUntil(15_000) { c.releaseRequestRepository.listForNominee().ok().content.singleOrNull()?.myVote != null }
        val after = c.releaseRequestRepository.listForNominee().ok().content.single()
        assertEquals("Dad passed away last night" to ReleaseRequests.COOLING_OFF, after.reason to after.status)
        assertEquals(ReleaseRequests.APPROVE, after.myVote)
    }

    // Rules under job 67: a wrong code is refused and a fresh one is asked for; no portal session is kept.
    @Test
    fun portalSignInRefusesAWrongCodeAndAsksForAFreshOne() {
        val (id, _) = namedNominee()
        val vm = PortalLoginViewModel(c.portalRepository::requestOtp, c.portalRepository::verifyOtp)
        vm.requestOtp(" ", owner.sub)
        assertEquals(null, owner.server.outbox.latest("sam@example.test", StubOutbox.PORTAL_OTP))
        vm.requestOtp(id, owner.sub)
        vm.verifyOtp("000000x")
        val refused = vm.state as PortalLoginState.Error
        assertEquals(false, refused.otpRequested)
        assertEquals(false, c.hasPortalSession())
    }

    // Rules under job 67: a guardian (representative) signs in with their own code and acts for the nominee.
    @Test
    fun guardianSignsInWithTheirOwnCodeAndSeesTheNomineesDashboard() {
        val (_, publicId) = namedNominee()
        val rep = c.nomineesRepository.createRepresentative(
            RepresentativeCreateRequest(publicId, "LEGAL_GUARDIAN", contactEmail = "guardian@example.test"),
        ).ok()
        var state: GuardianSignInState? = null
        val vm = GuardianSignInViewModel(c.portalRepository::requestRepresentativeOtp, c.portalRepository::verifyRepresentativeOtp) { state = it }
        vm.start(" ${rep.id} ")
        vm.requestCode()
        assertEquals(GuardianSignInViewModel.CODE_SENT, (state as GuardianSignInState.Form).message)
        vm.onOtpChange(owner.server.outbox.latest("guardian@example.test", StubOutbox.REPRESENTATIVE_OTP)!!.secret.chunked(3).joinToString(" "))
        vm.verifyCode("device-2", "Guardian phone")
        assertEquals(GuardianSignInState.SignedIn, state)
        assertEquals(publicId, c.portalRepository.dashboard().ok().nomineeId)
    }

    // Rules under jobs 68 and 71: until the owner's estate is released a death grant stays locked, and only the right code opens it.
    @Test
    fun releasedKeysStayLockedUntilReleasedAndOpenOnlyWithTheRightCode() {
        val me = signedInNominee()
        val onDeath = c.keyReleaseRepository.releaseAccess(me, listOf(VaultCategory.LEGAL), ByteArray(32) { 1 }).ok()
        val whileAlive = c.keyReleaseRepository.releaseAccess(
            me, listOf(VaultCategory.INSURANCE), ByteArray(32) { 2 }, releaseCondition = GrantReleaseCondition.WHILE_ALIVE,
        ).ok()
        assertEquals("RELEASED", c.portalRepository.dashboard().ok().inheritanceStatus)
        val keys = c.releasedKeysRepository.listReleasedKeys().ok()
        val opened = ReleasedKeysUnwrapper.unwrap(keys, onDeath.releaseCode).associateBy { it.category }
        assertTrue(opened["legal"] is ReleasedKeyResult.Unavailable)
        assertEquals(ReleasedKeyResult.Failed("insurance", "Incorrect Release Code"), opened["insurance"])
        assertTrue(ReleasedKeysUnwrapper.unwrap(keys, whileAlive.releaseCode).any { it is ReleasedKeyResult.Unlocked })
    }

    // Rules under job 74: a refusal must say why, each nominee votes once, and one request is open at a time.
    @Test
    fun releaseRequestVotesNeedAReasonToDeclineAndCountOnce() {
        val c = owner.container
        signedInNominee()
        c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ana", "daughter", "+15550103", email = "ana@example.test")).ok()
        val repository = c.releaseRequestRepository
        val vm = ReleaseRequestViewModel(repository::listForNominee, repository::vote, openCall = repository::open)
        vm.load()
        vm.openRequest("   ", null)
        assertEquals(ReleaseRequestViewModel.REASON_REQUIRED, (vm.state as ReleaseRequestContent).actionMessage)
        vm.openRequest("Dad passed away last night", null)
        val id = (vm.state as ReleaseRequestContent).open.single().id
        vm.vote(id, ReleaseRequests.DECLINE, " ")
        assertEquals(ReleaseRequestViewModel.DECLINE_NEEDS_REASON, (vm.state as ReleaseRequestContent).actionMessage)
        vm.vote(id, ReleaseRequests.APPROVE, null)
        // Two nominees: one approval is not yet a majority, and the vote can't be cast again.
        assertEquals(ReleaseRequests.PENDING, (vm.state as ReleaseRequestContent).open.single().status)
        vm.vote(id, ReleaseRequests.DECLINE, "Changed my mind")
        assertEquals(ReleaseRequestViewModel.ALREADY_VOTED, (vm.state as ReleaseRequestContent).actionMessage)
        vm.openRequest("Another one", null)
        assertEquals("A release request is already open for this estate", (vm.state as ReleaseRequestContent).actionMessage)
    }
}
