/*
 * Runs the paywall, subscription, GST profile, payment-failed and referral jobs against the stub
 * server behind a signed-in owner. Each test either drives a screen through JobScreens or calls
 * the container's repositories directly, then reads the server's state back through those
 * repositories to check the outcome. The owner starts with no paid plan, so any entitlement a test
 * needs is granted on the stub server first. Referral tests register extra owners on the same
 * server through anotherOwner, each with its own client and session store.
 */
package com.melredor.android.jobs

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.billing.BillingViewModel
import com.melredor.android.feature.billing.BillingState
import com.melredor.android.feature.billing.CheckoutSessionRequest
import com.melredor.android.feature.billing.VerifyPaymentRequest
import com.melredor.android.ui.navigation.AppNavHost
import com.melredor.android.ui.navigation.checkEntitlement
import com.melredor.android.core.config.AppEnvironment
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.session.InMemorySessionStore
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.referrals.ReferralOutcome
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.stubs.server.StubOutbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Section 10 of JOBS.md: paywall, billing (other than the Play purchase), payment failed, referrals. */
@RunWith(AndroidJUnit4::class)
class BillingJobsTest {
    /**
     * Order 0 makes this rule wrap the compose rule. entitled = false leaves the owner unpaid,
     * which the paywall and conflict tests rely on.
     */
    @get:Rule(order = 0)
    val owner = SignedInOwner(entitled = false)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Written as a getter, so it reads owner.container on each use rather than once when the test
     * class is constructed.
     */
    private val billing get() = owner.container.billingRepository
    private val ui = JobScreens(owner, compose)

    @Test
    fun subscriptionGatePaywall() {
        // The gate check AppNavHost runs when the owner session appears holds the unpaid owner at the paywall.
        owner.container.onboardingSeenStore().markSeen()
        // Starts as NotChecked. checkEntitlement writes Blocked or Entitled into this state, and
        // the asserts below read it.
        val gate = mutableStateOf(SubscriptionGateState.NotChecked)
        val nav = ui.openGraph("dashboard", gate)
        compose.runOnUiThread { checkEntitlement(true, ui.runtime, gate, owner.container, ui.configuration, nav) }
        ui.waitFor(ui.text(R.string.paywall_title))
        ui.waitFor(ui.text(R.string.paywall_status_lapsed))
        ui.waitFor("Family")
        assertEquals(SubscriptionGateState.Blocked, gate.value)
        // Once paid, "Check again" lets the owner back to the dashboard.
        owner.server.billing.grant(owner.sub, "FAMILY_YEARLY")
        // The server now holds FAMILY_YEARLY, so the recheck finds the owner entitled and clears
        // the paywall.
        ui.click(ui.text(R.string.paywall_recheck))
        ui.waitGone(ui.text(R.string.paywall_title))
        ui.waitFor(ui.text(R.string.dashboard_sections_header))
        assertEquals(SubscriptionGateState.Entitled, gate.value)
        // The paywall sits over the graph without moving it, so the route is still the dashboard
        // it was opened on.
        assertEquals("dashboard", ui.route(nav))
    }

    @Test
    fun billingCancelAndResumeSubscription() {
        owner.server.billing.grant(owner.sub, "ESSENTIAL_MONTHLY")
        ui.openGraph("billing")
        ui.waitFor("ESSENTIAL_MONTHLY")
        // The first click opens a confirmation and the second confirms it. The button then turns
        // into Resume.
        ui.click("Cancel at period end")
        ui.click("Cancel subscription")
        ui.waitFor("Resume subscription")
        // The cast throws if the call failed, so a server error fails the test here rather than at
        // the field read.
        assertTrue((billing.currentSubscription() as ApiResult.Success).value.cancelAtPeriodEnd)
        ui.click("Resume subscription")
        ui.waitFor("Cancel at period end")
        val after = (billing.currentSubscription() as ApiResult.Success).value
        assertFalse(after.cancelAtPeriodEnd)
        assertTrue(after.entitled)
    }

    @Test
    fun gstProfileAddedFromItsScreen() {
        ui.openGraph("billing/gst-profile")
        ui.waitFor("No GST profile yet")
        // With no index the text goes into the first text field. Indexes 1 and 2 are the next
        // fields in layout order.
        ui.type("27AAPFU0939F1ZV")
        ui.type("Varga Holdings LLP", index = 1)
        ui.type("4 Marine Drive, Mumbai", index = 2)
        ui.click("Save GST details")
        ui.waitFor("GST details saved")
        assertEquals("27AAPFU0939F1ZV", (owner.container.gstProfileRepository.get() as ApiResult.Success).value.gstin)
    }

    @Test
    fun paymentFailedShowsTheFailureAndOpensBilling() {
        owner.server.billing.grant(owner.sub, "ESSENTIAL_MONTHLY")
        val order = (billing.checkoutSession(CheckoutSessionRequest("FAMILY_YEARLY")) as ApiResult.Success).value
        // The forged signature makes verification fail; the `!!` on orderId fails the test if
        // checkout returned no order id.
        val refused = billing.verifyPayment(VerifyPaymentRequest(order.orderId!!, providerPaymentId = "pay_1", providerSignature = "forged"))
        assertTrue(refused is ApiResult.Failure)
        val nav = ui.openGraph("paymentfailed")
        ui.waitFor(ui.text(R.string.payment_failed_banner_title))
        ui.click(ui.text(R.string.payment_failed_open_billing))
        // Opening billing is a navigation, so the test polls the route for up to 15 seconds
        // instead of waiting on a text.
        compose.waitUntil(15_000) { ui.route(nav) == "billing" }
    }

    @Test
    fun referralsShowTheCodeAndCreditTheFriendWhoReferredTheOwner() {
        ui.openGraph("referrals")
        ui.click(ui.text(R.string.referrals_issue_action))
        ui.waitFor(ui.text(R.string.referrals_copy_action))
        // Waits for the very code the server reports, which proves the screen shows the issued
        // code and not a placeholder.
        ui.waitFor((owner.container.referralsRepository.overview() as ApiResult.Success).value.code!!)
        val friend = anotherOwner("friend@example.test")
        val friendsCode = (friend.issueCode() as ApiResult.Success).value.code
        // The friend's code goes into the attribution field; the friend's overview then counts
        // exactly one sign-up.
        ui.type(friendsCode)
        ui.click(ui.text(R.string.referrals_attribute))
        ui.waitFor("Thanks, we have recorded who referred you")
        assertEquals(1, (friend.overview() as ApiResult.Success).value.signups.size)
    }

    @Test
    fun aRefusedReferralCodeIsShownBesideTheForm() {
        ui.openGraph("referrals")
        ui.waitFor(ui.text(R.string.referrals_attribute))
        ui.type("NOSUCHCODE")
        ui.click(ui.text(R.string.referrals_attribute))
        ui.waitFor("No one has that referral code")
        // The refusal shows under the field; the screen keeps its content rather than turning into its load error.
        assertTrue(compose.onAllNodes(hasText(ui.text(R.string.referrals_error_title))).fetchSemanticsNodes().isEmpty())
    }

    // --- Rules the billing jobs rest on ---

    @Test
    fun subscriptionChangesTheServerRefusesAreReportedAsConflicts() {
        // Nothing to cancel or resume for an unpaid owner; the billing view model turns the refusal into its error state.
        val cancel = billing.cancelSubscription() as ApiResult.Failure
        assertEquals(ErrorCategory.Conflict, cancel.category)
        var last: BillingState? = null
        // The view model is built from the repository's method references, and the last lambda
        // keeps the most recent state it emits. Resuming with no subscription therefore ends in
        // Error.
        BillingViewModel(billing::plans, billing::currentSubscription, billing::entitlements, billing::invoices,
            billing::paymentMethodsSupported, billing::cancelSubscription, billing::resumeSubscription, { last = it }).resumeSubscription()
        assertTrue(last is BillingState.Error)
        // The free plan is not sold through checkout.
        assertEquals(ErrorCategory.Validation, (billing.checkoutSession(CheckoutSessionRequest("FREE")) as ApiResult.Failure).category)
    }

    @Test
    fun entitlementCheckThatCannotReachTheServerFailsOpen() {
        // An owner whose subscription can't be checked (server unreachable) is not locked out.
        owner.container.onboardingSeenStore().markSeen()
        // With the server closed, every request fails, including the entitlement check that
        // AppNavHost starts.
        owner.server.close()
        ui.show { AppNavHost(owner.container, hasOwnerSession = true, hasPortalSession = false) }
        ui.waitFor(ui.text(R.string.dashboard_sections_header))
        // About two seconds of idling gives the gate check time to finish. Seeing the dashboard
        // alone would not prove that the paywall never came up afterwards.
        repeat(20) { Thread.sleep(100); compose.waitForIdle() }
        assertTrue(compose.onAllNodes(hasText(ui.text(R.string.paywall_title))).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun referralCodesTheServerRefusesAreRejectionsNotFailures() {
        val referrals = owner.container.referralsRepository
        val mine = (referrals.issueCode() as ApiResult.Success).value.code
        // Both the owner's own code and an unknown code are refused as rejections, not as
        // failures.
        assertTrue(referrals.registerReferral(mine) is ReferralOutcome.AttributionRejected)
        assertTrue(referrals.registerReferral("NOSUCHCODE") is ReferralOutcome.AttributionRejected)
        val friend = anotherOwner("friend@example.test")
        assertEquals(ReferralOutcome.Success, referrals.registerReferral((friend.issueCode() as ApiResult.Success).value.code))
        // Only one friend can be credited with a sign-up.
        val other = anotherOwner("other@example.test")
        // The owner was already credited to the first friend, so a second attribution is rejected.
        assertTrue(referrals.registerReferral((other.issueCode() as ApiResult.Success).value.code) is ReferralOutcome.AttributionRejected)
    }

    // --- Helpers ---

    /** A second owner account on the same server, signed in through its own client and session store. */
    private fun anotherOwner(email: String): ReferralsRepository {
        // A separate store keeps this login from replacing the main owner's session.
        val store = InMemorySessionStore()
        val api = MelreDorApiClient(MelreDorConfig(AppEnvironment.Dev, owner.server.baseUrl), SessionBearerTokenProvider(store))
        val auth = OwnerAuthCoordinator(api, store)
        auth.register(RegisterRequest(email, owner.password, "+15550101"))
        // Reads the secret from the latest verification email the stub sent to this address; `!!`
        // fails the test if none was sent.
        auth.verifyEmail(owner.server.outbox.latest(email, StubOutbox.EMAIL_VERIFICATION)!!.secret)
        auth.login(LoginRequest(email, owner.password))
        // The repository is bound to the friend's client, so its calls act as the friend.
        return ReferralsRepository(api, store)
    }
}

