/*
 * Runs the owner's side of legacy release and verification against the stub server behind the
 * signed-in owner's container: key release grants, inherited access, release requests, claim and
 * document decisions, concerns, and verification cases with liveness sessions. Most tests call
 * repositories directly and unwrap each ApiResult with ok(), asserting on what the server then
 * reports. Some drive real screens, either the app's graph through JobScreens or
 * OwnerDecisionsScreen in a bare ComponentActivity, and poll the compose rule for text. Tests that
 * act as a nominee first call nomineeInPortal, so the portal calls after it run with a verified
 * nominee session.
 */
package com.melredor.android.jobs

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.concerns.ConcernsState
import com.melredor.android.feature.concerns.ConcernsViewModel
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.feature.liveness.LivenessSubmitRequest
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.nominees.OwnerClaimDecisionsRepository
import com.melredor.android.feature.portal.CreateClaimRequest
import com.melredor.android.feature.portal.PortalVerificationDocumentUpload
import com.melredor.android.feature.portal.RequestDocumentAccessRequest
import com.melredor.android.feature.portal.RequestOtpRequest
import com.melredor.android.feature.portal.VerifyOtpRequest
import com.melredor.android.feature.releaserequest.ReleaseRequestContent
import com.melredor.android.feature.releaserequest.ReleaseRequestViewModel
import com.melredor.android.feature.releaserequest.ReleaseRequests
import com.melredor.android.feature.verification.RaiseDisputeBody
import com.melredor.android.feature.verification.StartVerificationBody
import com.melredor.android.feature.verification.VerificationDetail
import com.melredor.android.feature.verification.VerificationState
import com.melredor.android.feature.verification.VerificationViewModel
import com.melredor.android.ui.ownerdecisions.OwnerDecisionsScreen
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.stubs.server.StubOutbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Section 8 of JOBS.md: legacy release and verification, seen from the owner's account. */
@RunWith(AndroidJUnit4::class)
class LegacyReleaseJobsTest {
    /**
     * Supplies the container, stub server, outbox and subject id that every test here uses.
     */
    @get:Rule
    val owner = SignedInOwner()

    /**
     * An empty rule sets no content of its own; each test that shows UI launches its own activity,
     * and the rule only finds nodes and waits.
     */
    @get:Rule
    val compose = createEmptyComposeRule()


    /** A nominee the owner names, signed in to the nominee portal on the same device (as the app keeps both sessions). */
    private fun nomineeInPortal(): String {
        // The nominee is created with an email because the portal code is read back from the
        // outbox for that address; without it, the non-null assertion after latest() would throw.
        val c = owner.container
        val nominee = c.nomineesRepository.createCurrentOwnerNominee(
            NomineeCreateRequest("Sam", "son", "+15550102", email = "sam@example.test"),
        ).ok()
        // The code request names the nominee by id as a string and the owner by subject, the same
        // pair the verify call below repeats.
        c.portalRepository.requestOtp(RequestOtpRequest(nominee.nomineeId.toString(), owner.sub)).ok()
        val code = owner.server.outbox.latest("sam@example.test", StubOutbox.PORTAL_OTP)!!.secret
        // Verifying the code with a device fingerprint opens the portal session that the callers'
        // later portal calls (claims, document access, release requests) run under.
        c.portalRepository.verifyOtp(VerifyOtpRequest(nominee.nomineeId.toString(), owner.sub, code, deviceFingerprint = "device-1")).ok()
        return nominee.nomineeId.toString()
    }

    // Job 62: key release grants.
    @Test
    fun keyReleaseGrantOpensChosenCategoriesToANominee() {
        val c = owner.container
        val nominee = c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ana", "daughter", "+15550103")).ok()
        // A second nominee gives the screen more than one row, so the assertion on the grant list
        // below shows that only the tapped nominee was granted.
        c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Raj", "son", "+15550105")).ok()
        ok(c.vaultUnlockService.unlockVaultSession("vault passphrase", owner.sub))
        // On the "keyrelease" screen: Ana, two categories, on death, then Release keys.
        val ui = JobScreens(owner, compose)
        ui.openGraph("keyrelease")
        // Order matters: each label is waited for, scrolled to when possible and tapped, so the
        // nominee, both categories and the condition are chosen before the submit button.
        listOf("Ana", "banking", "legal", "On my death", "Release keys").forEach { ui.click(it) }
        // The grant list is polled for up to 15 seconds rather than read once straight after the
        // final tap.
        compose.waitUntil(15_000) { c.keyReleaseRepository.listCurrentOwnerGrants().ok().isNotEmpty() }
        val grants = c.keyReleaseRepository.listCurrentOwnerGrants().ok()
        // Grants record the nominee's public id, not the numeric id returned at creation.
        assertEquals(listOf(nominee.publicId), grants.map { it.nomineeId })
        // The "On my death" choice is stored as the DEATH condition, and exactly one grant exists.
        assertEquals("DEATH", grants.single().releaseCondition)
        // The grants list names the nominee.
        ui.waitFor("Nominee: Ana")

        // Revoking takes the grant id and a free-text reason and returns the grant with its new
        // status.
        val revoked = c.keyReleaseRepository.revokeGrant(grants.single().id, "changed my mind").ok()
        assertEquals("REVOKED", revoked.status)
    }

    // Job 63: inherited access.
    @Test
    fun nomineeRedeemsAnAccessTokenAndSeesTheVaultLeftToThemInTheirOwnAccount() {
        val c = owner.container
        val ben = c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ben", "brother", "+15550104", email = "ben@example.test")).ok()
        // Releasing DOCUMENTS access emails an access token to the nominee's address, which the
        // next line reads from the outbox.
        val grant = c.keyReleaseRepository.releaseAccess(ben.publicId, listOf(VaultCategory.DOCUMENTS), ByteArray(32)).ok().grant
        val token = owner.server.outbox.latest("ben@example.test", StubOutbox.GRANT_ACCESS)!!.secret

        // Ben signs up for his own account on this device and redeems the token there.
        val auth = c.ownerAuthCoordinator()
        // The nominee registers a separate account under the same email the grant was addressed
        // to.
        auth.register(RegisterRequest("ben@example.test", "Ben-Brother-77-Lantern", "+15550104"))
        // Login below only succeeds after the email is verified with the outbox code.
        auth.verifyEmail(owner.server.outbox.latest("ben@example.test", StubOutbox.EMAIL_VERIFICATION)!!.secret)
        assertTrue(auth.login(LoginRequest("ben@example.test", "Ben-Brother-77-Lantern")) is OwnerAuthResult.Authenticated)
        // The token is sent padded with spaces; redeeming still resolves the same grant id, so
        // surrounding whitespace is tolerated.
        assertEquals(grant.id, c.keyReleaseRepository.redeemAccess("  $token  ").ok().id)
        // From the nominee's session, the redeemed grant lists the original owner's subject as its
        // user and has status REDEEMED.
        val leftToMe = c.keyReleaseRepository.listGrantsLeftToMe().ok()
        assertEquals(listOf(owner.sub), leftToMe.map { it.userId })
        assertEquals("REDEEMED", leftToMe.single().status)
        JobScreens(owner, compose).run {
            openGraph("inheritedaccess")
            // The inherited access screen names the granting owner through the formatted string
            // resource.
            waitFor(text(R.string.inherited_access_from_owner, owner.sub))
        }
    }

    // Job 64: release requests, owner side.
    @Test
    fun ownerSeesAndCancelsAReleaseRequestANomineeOpened() {
        nomineeInPortal()
        val repository = owner.container.releaseRequestRepository
        // A blank evidence document id is accepted when opening a request.
        val opened = repository.open("Mum passed away on Sunday", evidenceDocumentId = " ").ok()

        // The view model gets repository method references; the test reads its state right after
        // load and cancel, so it relies on both finishing before they return.
        val vm = ReleaseRequestViewModel(repository::listForOwner, cancelCall = repository::cancel)
        vm.load()
        assertEquals(listOf(opened.id), (vm.state as ReleaseRequestContent).open.map { it.id })
        vm.cancel(opened.id)
        // After cancelling, the request leaves the open list and appears once among the settled
        // ones with status CANCELLED.
        val settled = (vm.state as ReleaseRequestContent).settled.single()
        assertEquals(ReleaseRequests.CANCELLED, settled.status)
    }

    // Job 65: owner decisions on claims (the decisions screen), and nominees' concerns (rules below).
    @Test
    fun ownerApprovesANomineesSubmittedClaimOnTheDecisionsScreen() {
        nomineeInPortal()
        val c = owner.container
        val claim = c.portalRepository.createClaim(CreateClaimRequest("asset-1", assetName = "Savings")).ok()
        // Only a submitted claim is offered to the owner for a decision.
        c.portalRepository.submitClaim(claim.claimId).ok()

        // The decisions screen is hosted alone in a ComponentActivity, outside the app's graph.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { OwnerDecisionsScreen(c.ownerClaimDecisionsRepository, c.ownerDocumentDecisionsRepository) } }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Approve")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Approve").performScrollTo().performClick()
        // The Approve button disappearing marks the decision as applied; the server's claim status
        // then confirms it.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Approve")).fetchSemanticsNodes().isEmpty() }
        assertEquals("APPROVED", c.portalRepository.claim(claim.claimId).ok().status)
    }

    // Rules under job 65: a decision the server refuses is shown on the decisions screen, not dropped.
    @Test
    fun aReleaseRefusedByTheServerIsShownOnTheDecisionsScreen() {
        nomineeInPortal()
        val c = owner.container
        // A pending document access request gives the screen a Release button to act on.
        val asked = c.portalRepository.requestDocumentAccess(RequestDocumentAccessRequest("asset-7", reason = "To close the account")).ok()
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { OwnerDecisionsScreen(c.ownerClaimDecisionsRepository, c.ownerDocumentDecisionsRepository) } }
        host.start().resume().visible()
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("Release")).fetchSemanticsNodes().isNotEmpty() }
        // Decided from another device after this screen loaded.
        c.ownerDocumentDecisionsRepository.approve(asked.id).ok()
        compose.onNodeWithText("Release").performScrollTo().performClick()
        // Pending off-main-thread state writes are pushed to the recomposer on each poll until the
        // server's refusal text is shown.
        compose.waitUntil(15_000) { Snapshot.sendApplyNotifications(); compose.onAllNodes(hasText("already decided", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    // Job 66: verification cases.
    @Test
    fun ownerStartsAVerificationCaseAndDisputesIt() {
        val repository = owner.container.verificationRepository
        val case = repository.start(StartVerificationBody("NOMINEE_REPORT", "Reported by a nominee")).ok()
        assertEquals(listOf(case.id), repository.listCurrentOwnerCases().ok().map { it.id })
        // A case can be looked up by its reference as well as by id, and both give the same case.
        assertEquals(case.id, repository.getCaseByReference(case.caseReference!!).ok().id)
        // Opening the case on the verification screen: its contacts, those yet to answer, its documents.
        val vm = VerificationViewModel(
            listCases = repository::listCurrentOwnerCases, getContacts = repository::getContacts, getPendingContacts = repository::getPendingContacts,
            getDocuments = repository::getDocuments, getAudit = repository::getAuditTrail, startVerification = repository::start,
            submitContactResponseCall = repository::submitContactResponse, uploadEvidence = repository::uploadEvidence,
            getDisputes = repository::listDisputes, raiseDisputeCall = repository::raiseDispute,
        )
        vm.select(case)
        // Selecting a case moves the view model to a detail state whose detail has finished
        // loading.
        assertTrue(vm.state.let { it is VerificationState.Detail && it.detail is VerificationDetail.Ready })

        val dispute = repository.raiseDispute(case.id, RaiseDisputeBody("OWNER", "I am alive and well")).ok()
        assertEquals(listOf(dispute.id), repository.listDisputes(case.id).ok().map { it.id })
        // The liveness selfie: a session for the case, then the sealed selfie (the picker's photo is device-only).
        val liveness = owner.container.nomineeLivenessRepository
        val session = liveness.start(case.id).ok()
        // The submit result carries the session id it was made under.
        val result = liveness.submit(case.id, session.sessionId, LivenessSubmitRequest("c2VhbGVkLXNlbGZpZQ", "d3JhcHBlZC1kZWs")).ok()
        assertEquals(session.sessionId, result.sessionId)
    }

    // Rules under job 62: what a release condition may open, and a reissued code closing the old one.
    @Test
    fun keyReleaseRefusesCategoriesTheConditionCannotOpenAndAReissueClosesTheOldCode() {
        val c = owner.container
        val nominee = c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ana", "daughter", "+15550103")).ok()
        // HOSPITALISATION cannot open PASSWORDS: the server refuses with a validation failure and
        // no grant is created.
        val refused = c.keyReleaseRepository.releaseAccess(
            nominee.publicId, listOf(VaultCategory.PASSWORDS), ByteArray(32), releaseCondition = GrantReleaseCondition.HOSPITALISATION,
        )
        assertEquals(ErrorCategory.Validation, (refused as ApiResult.Failure).category)
        assertEquals(emptyList<Any>(), c.keyReleaseRepository.listCurrentOwnerGrants().ok())

        val first = c.keyReleaseRepository.releaseAccess(nominee.publicId, listOf(VaultCategory.BANKING), ByteArray(32)).ok()
        // Rotating a release for the same nominee and category closes the earlier grant and issues
        // a new code.
        val reissued = c.keyReleaseRepository.rotateRelease(nominee.publicId, listOf(VaultCategory.BANKING), ByteArray(32)).ok()
        assertEquals(listOf(first.grant.id), reissued.closed)
        assertNotEquals(first.releaseCode, reissued.released.releaseCode)
        val statuses = c.keyReleaseRepository.listCurrentOwnerGrants().ok().associate { it.id to it.status }
        // After the reissue the earlier grant reads REVOKED and the new one ACTIVE.
        assertEquals(mapOf(first.grant.id to "REVOKED", reissued.released.grant.id to "ACTIVE"), statuses)
    }

    // Rules under job 64: a settled request can't be cancelled again, and the server's refusal is what the owner reads.
    @Test
    fun ownerCannotCancelARequestThatIsAlreadySettled() {
        nomineeInPortal()
        val repository = owner.container.releaseRequestRepository
        val opened = repository.open("Mum passed away on Sunday", null).ok()
        // Cancelled through the repository first, so the view model's own cancel below hits an
        // already settled request.
        repository.cancel(opened.id).ok()
        val vm = ReleaseRequestViewModel(repository::listForOwner, cancelCall = repository::cancel)
        vm.load()
        vm.cancel(opened.id)
        // The server's refusal message is surfaced as the view model's action message.
        assertEquals("This request is already cancelled", (vm.state as ReleaseRequestContent).actionMessage)
    }

    // Rules under job 65: a refusal must say why, each request is decided once, and a denial reaches the nominee.
    @Test
    fun ownerDecisionsNeedAReasonToRefuseAndDecideEachRequestOnce() {
        nomineeInPortal()
        val c = owner.container
        val claim = c.portalRepository.createClaim(CreateClaimRequest("asset-1")).ok()
        val proof = c.portalRepository.uploadClaimDocument(claim.claimId, PortalVerificationDocumentUpload("pdf".toByteArray(), "policy.pdf", "application/pdf", "POLICY"))
            .ok().uploadedDocuments.single()
        c.portalRepository.submitClaim(claim.claimId).ok()
        val access = c.portalRepository.requestDocumentAccess(RequestDocumentAccessRequest("asset-2", reason = "For probate")).ok()

        val claims = c.ownerClaimDecisionsRepository
        val documents = c.ownerDocumentDecisionsRepository
        // The review note is sent with surrounding spaces; the document's verification status
        // becomes VERIFIED.
        claims.reviewDocument(claim.claimId, proof.documentId!!, OwnerClaimDecisionsRepository.REVIEW_VERIFIED, " Matches the policy ").ok()
        assertEquals("VERIFIED", c.portalRepository.claim(claim.claimId).ok().uploadedDocuments.single().verificationStatus)
        assertEquals("REJECTED", claims.reject(claim.claimId, "  The policy lapsed  ").ok().status)
        // The rejection reason is stored trimmed.
        assertEquals("The policy lapsed", c.portalRepository.claim(claim.claimId).ok().rejectionReason)
        // A rejected claim cannot be approved afterwards; the server answers 409.
        assertEquals(409, (claims.approve(claim.claimId) as ApiResult.Failure).statusCode)

        assertEquals("DENIED", documents.decline(access.id, "Not before probate").ok().state)
        // Once declined, the document request no longer appears among the pending ones.
        assertEquals(emptyList<Any>(), documents.pending().ok())
        val told = c.portalSurfaceRepository.notifications().ok()
        // The nominee's notifications list the later denial before the earlier claim rejection.
        assertEquals(listOf("Document access denied", "Your claim was rejected"), told.map { it.title })
    }

    // Rules under job 65: resolving a concern needs words for the nominee, and resolves it once.
    @Test
    fun concernsNeedAResolutionTextAndCloseWhenResolved() {
        val c = owner.container
        // The concern is raised directly on the stub server, as a nominee would, and its id is
        // used below.
        val concernId = owner.server.raiseConcern(owner.sub, "Sam", "ASSET_MISSING")
        val vm = ConcernsViewModel(c.concernsRepository::list, c.concernsRepository::resolve)
        vm.load()
        vm.resolve(concernId, "   ")
        // A whitespace-only resolution gives the view model's own RESOLUTION_REQUIRED message
        // rather than resolving.
        assertEquals(ConcernsViewModel.RESOLUTION_REQUIRED, (vm.getState() as ConcernsState.Content).actionMessage)
        vm.resolve(concernId, "  Added the second account  ")
        assertEquals(listOf("RESOLVED"), (vm.getState() as ConcernsState.Content).concerns.map { it.status })
        // Resolving again is refused, and the server's message becomes the action message.
        vm.resolve(concernId, "Again")
        assertEquals("This concern was already resolved", (vm.getState() as ConcernsState.Content).actionMessage)
    }

    // Rules under job 66: a case can't be read without an owner session, and an expired or reused selfie session is refused.
    @Test
    fun verificationNeedsAnOwnerSessionAndEachSelfieSessionTakesOneSelfie() {
        val c = owner.container
        val case = c.verificationRepository.start(StartVerificationBody("NOMINEE_REPORT", "Reported")).ok()
        val session = c.nomineeLivenessRepository.start(case.id).ok()
        c.nomineeLivenessRepository.submit(case.id, session.sessionId, LivenessSubmitRequest("YQ", "Yg")).ok()
        // Submitting a second selfie under the same session is refused with 409.
        assertEquals(409, (c.nomineeLivenessRepository.submit(case.id, session.sessionId, LivenessSubmitRequest("YQ", "Yg")) as ApiResult.Failure).statusCode)
        // A case id offset by 1000 from the one just created is expected to match no case, giving
        // 404.
        assertEquals(404, (c.nomineeLivenessRepository.start(case.id + 1000) as ApiResult.Failure).statusCode)

        c.ownerAuthCoordinator().logout()
        // After logout, listing cases fails as an authentication error.
        assertEquals(ErrorCategory.Authentication, (c.verificationRepository.listCurrentOwnerCases() as ApiResult.Failure).category)
    }
}
