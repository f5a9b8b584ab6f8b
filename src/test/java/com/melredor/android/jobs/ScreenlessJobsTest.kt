/*
 * Tests jobs the app runs by itself, with no screen of their own. Each test uses a signed-in owner
 * whose container talks to a stub server, and a compose rule that hosts the app's navigation. Most
 * tests build the app host with `appHost`, optionally with a deep link, and then wait on the stub
 * server or on container state. The helpers `stepUpCode` and `appHost` share the compose rule and
 * the `JobScreens` helper. A few tests build `MainActivity` with Robolectric instead, and the last
 * ones call the routing and session rules directly.
 */
package com.melredor.android.jobs

import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.MainActivity
import com.melredor.android.R
import com.melredor.android.app.AppContainer
import com.melredor.android.app.ThisDeviceRegistration
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.platformconfig.PlatformConfigurationStore
import com.melredor.android.core.security.IntegritySensitiveFlow
import com.melredor.android.core.session.SessionKind
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.core.session.StoredBearerTokens
import com.melredor.android.feature.consent.PendingLegalConsent
import com.melredor.android.feature.navigation.DeepLinkRouter
import com.melredor.android.feature.navigation.DeepLinkTarget
import com.melredor.android.feature.support.CreateTicketRequest
import com.melredor.android.feature.support.SupportTicketSubmissionResult
import com.melredor.android.ui.navigation.AppNavHost
import com.melredor.stubs.server.StubOutbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Section 13 of JOBS.md: the jobs the app starts by code, with no screen of their own. */
@RunWith(AndroidJUnit4::class)
class ScreenlessJobsTest {
    /**
     * Order 0 makes this the outer rule, so the signed-in owner and stub server exist before the
     * compose rule starts and are torn down after it ends.
     */
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Every screen helper (`show`, `waitFor`, `click`, `text`, `openGraph`, `route`) goes through
     * this one object, which holds both rules.
     */
    private val ui = JobScreens(owner, compose)

    private fun appHost(link: String? = null) {
        // Device registration starts once per app process; each test here stands for a new process.
        (ThisDeviceRegistration::class.java.getDeclaredField("started").apply { isAccessible = true }
            .get(ThisDeviceRegistration) as java.util.concurrent.atomic.AtomicBoolean).set(false)
        // Onboarding is marked as seen before the host is shown, so the tests start from the
        // signed-in screens.
        owner.container.onboardingSeenStore().markSeen()
        // With no link, `deepLinkUri` is null; the host always starts with an owner session and no
        // portal session.
        ui.show { AppNavHost(owner.container, hasOwnerSession = true, hasPortalSession = false, deepLinkUri = link?.let(Uri::parse)) }
    }

    @Test
    fun b1DeepLinkOpensItsScreen() {
        appHost("https://app.example/support")
        // The path `/support` of this link must resolve to the support screen, which is found by
        // its test tag within 15 seconds.
        compose.waitUntil(15_000) { compose.onAllNodes(hasTestTag("screen.support")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun b2MaintenanceBlocksTheAppUntilItEnds() {
        // Maintenance is switched on before the host is built, so the very first configuration
        // read already blocks the app.
        owner.server.platform.setMaintenance("Upgrading the vault servers")
        appHost()
        ui.waitFor("Upgrading the vault servers")
        owner.server.platform.setMaintenance(null)
        ui.click(ui.text(R.string.action_retry))
        ui.waitFor(ui.text(R.string.dashboard_sections_header))
    }

    /** A platform configuration cache cut short by an interrupted write reads as a miss and is dropped. */
    @Test
    fun aCutShortPlatformConfigurationCacheReadsAsAMiss() {
        val cache = owner.container.keyValueStore
        // Refreshing fills the cache first, so the read below finds a value.
        owner.container.platformConfigurationRepository.refresh()
        val saved = cache.read(PlatformConfigurationStore.CACHE_KEY)!!
        // Only the first half of the saved text is kept, so a 200-character entry becomes 100
        // characters, as after an interrupted write.
        cache.write(PlatformConfigurationStore.CACHE_KEY, saved.take(saved.length / 2))
        assertEquals(PlatformConfiguration.safeDefault, owner.container.platformConfigurationRepository.current())
        assertNull(cache.read(PlatformConfigurationStore.CACHE_KEY))
    }

    @Test
    fun b4DashboardRegistersThisDeviceAndSendsTheSignUpConsent() {
        // A pending sign-up consent is stored before the dashboard opens, so the dashboard has
        // something to send.
        owner.container.signupConsentStore().record(PendingLegalConsent("2026-09-01", "2026-09-01T10:00:00Z", marketing = false))
        appHost()
        ui.waitFor(ui.text(R.string.dashboard_sections_header))
        // Both conditions are checked in one wait: a device id is known and the pending consent
        // has been cleared.
        compose.waitUntil(15_000) { owner.container.thisDeviceId() != null && owner.container.signupConsentStore().pending() == null }
        val devices = (owner.container.deviceTrustRepository.listDevices() as ApiResult.Success).value
        assertEquals(owner.container.thisDeviceId(), devices.single().deviceId)
        val consents = (owner.container.consentRepository.listConsents() as ApiResult.Success).value
        assertEquals(listOf("LEGAL_AGREEMENT"), consents.map { it.consentType })
    }

    @Test
    fun b5ExpiredAccessTokenIsRefreshedOnTheNextRequest() {
        val store = owner.container.sessionStore
        val tokens = store.read(SessionKind.Owner)!!
        // Only the access token is replaced; the refresh token stays valid, so the next call can
        // get a new access token.
        store.save(SessionKind.Owner, StoredBearerTokens(accessToken = "expired-access-token", refreshToken = tokens.refreshToken))
        assertTrue(owner.container.billingRepository.currentSubscription() is ApiResult.Success)
        // A stored access token that changed shows the refresh happened and was saved.
        assertNotEquals("expired-access-token", store.read(SessionKind.Owner)!!.accessToken)
    }

    @Test
    fun b6HighRiskDeviceConfirmsABillingChangeWithAStepUpCode() {
        appHost()
        compose.waitUntil(15_000) { owner.container.thisDeviceId() != null }
        owner.server.flagDevicesHighRisk(owner.sub)
        // Refreshing the attestation makes the container read the new risk flag before the billing
        // call.
        owner.container.refreshDeviceAttestation()
        // A billing change from this device now waits for a fresh code, asked for in the shared step-up dialog.
        var result: ApiResult<*>? = null
        // The call runs on its own thread because it waits for the step-up dialog, which this
        // thread then answers.
        val call = Thread { result = owner.container.billingRepository.cancelSubscription() }.apply { start() }
        ui.waitFor(ui.text(R.string.step_up_title))
        // This first code is entered before any code is in the outbox; the test then waits for the
        // mailed code and the e-mail notice before entering the real one.
        stepUpCode("000000")
        compose.waitUntil(15_000) { owner.server.outbox.latest(owner.email, StubOutbox.STEP_UP_CODE) != null }
        ui.waitFor("We sent a code to your e-mail")
        stepUpCode(owner.server.outbox.latest(owner.email, StubOutbox.STEP_UP_CODE)!!.secret)
        // If the call is still running after 15 seconds, `result` stays null and the assertion
        // below fails.
        call.join(15_000)
        assertTrue(result is ApiResult.Success)
        assertTrue((owner.container.billingRepository.currentSubscription() as ApiResult.Success).value.cancelAtPeriodEnd)
    }

    @Test
    fun b7DeviceIntegrityVerdictWarnsOnRecovery() {
        appHost()
        compose.waitUntil(15_000) { owner.container.thisDeviceId() != null }
        // Before the device is flagged, the recovery flow gets no warning at level OK.
        assertNull(owner.container.deviceIntegrityWarning(IntegritySensitiveFlow.Recovery, IntegrityLevel.OK))
        owner.server.flagDevicesHighRisk(owner.sub)
        owner.container.refreshDeviceAttestation()
        assertNotNull(owner.container.deviceIntegrityWarning(IntegritySensitiveFlow.Recovery, IntegrityLevel.OK))
    }

    private fun stepUpCode(code: String) {
        // Only a text field inside a dialog matches, so fields on the screen behind the dialog are
        // not typed into.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(code)
        ui.click(ui.text(R.string.step_up_confirm))
    }

    @Test
    fun b8QueuedSupportTicketIsReplayedFromTheSupportScreen() {
        // The same device's stores, while the server can't be reached.
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, "http://127.0.0.1:9")
        val offline = AppContainer.from(owner.context).supportTicketSubmissionController()
        // The property is restored right after the controller is built, so later containers reach
        // the stub server again.
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, owner.server.baseUrl)
        val result = offline.submit(CreateTicketRequest(type = "GENERAL", subject = "Sent while offline", description = "Queued"))
        assertTrue(result is SupportTicketSubmissionResult.QueueConfirmationRequired)
        // Confirming puts the ticket in the queue, in stores the test reads back through
        // `owner.container`.
        assertNotNull(offline.confirmQueueingPendingTicket())
        // Back online, the support screen lists it and sends it on Retry.
        ui.openGraph("support")
        ui.waitFor("Sent while offline")
        ui.click(ui.text(R.string.action_retry))
        // The wait ends once the queue is empty; the server must then hold exactly the one offline
        // ticket.
        compose.waitUntil(15_000) { owner.container.supportTicketSubmissionController().queuedTickets().isEmpty() }
        val tickets = (owner.container.supportRepository.listTickets() as ApiResult.Success).value.content
        assertEquals(listOf("Sent while offline"), tickets.map { it.subject })
    }

    @Test
    fun b9ShellHidesTheWindowAndForgetsTheVaultKeyInTheBackground() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        // After setup, the `FLAG_SECURE` bit is set on the window.
        assertTrue(activity.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        // A 32-byte key is set so the test can check that pausing and stopping the activity clears
        // it.
        VaultMasterKeyProvider.setMasterKey(ByteArray(32) { 7 })
        activity.pause().stop()
        assertNull(VaultMasterKeyProvider.masterKey())
        activity.destroy()
    }

    @Test
    fun b11DebugExtraSignsOut() {
        // With this extra set to true, the owner session is gone once setup finishes.
        val intent = Intent(owner.context, MainActivity::class.java).putExtra(MainActivity.EXTRA_UI_TEST_SIGNED_OUT, true)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        assertFalse(AppContainer.from(owner.context).hasOwnerSession())
        activity.pause().stop().destroy()
    }

    // --- Rules these jobs rest on ---

    @Test
    fun deepLinksResolveOnlyKnownPathsAndMarkWhichNeedSignIn() {
        // Traced: `/billing/invoices` gives target billing, sign-in needed; `/verify-email` with
        // token abc gives `verifyemail?token=abc`, no sign-in; a `..` path, a deeper esign path
        // and an unknown path each give null.
        assertEquals(DeepLinkTarget("billing", requiresAuth = true), DeepLinkRouter.resolve("/billing/invoices", null))
        assertEquals(DeepLinkTarget("verifyemail?token=abc", requiresAuth = false), DeepLinkRouter.resolve("/verify-email", "abc"))
        assertNull(DeepLinkRouter.resolve("/support/../billing", null))
        assertNull(DeepLinkRouter.resolve("/esign/sign/a/b", null))
        assertNull(DeepLinkRouter.resolve("/somewhere-else", null))
    }

    @Test
    fun aRouteTheServerSwitchesOffOpensTheUnavailableScreen() {
        // Turning off `ai.enabled` on the server makes the `aiassistant` route open the
        // unavailable screen.
        owner.server.platform.setFeature("ai.enabled", false)
        val nav = ui.openGraph("about")
        // Navigation is run on the UI thread.
        compose.runOnUiThread { com.melredor.android.ui.navigation.navigateSingleTop(ui.configuration, nav, "aiassistant") }
        compose.waitUntil(15_000) { ui.route(nav) == "feature-unavailable" }
    }

    @Test
    fun aSignedOutSessionCannotBeRefreshedBack() {
        val store = owner.container.sessionStore
        // The refresh token is read before logout so it can be stored again afterwards.
        val refreshToken = store.read(SessionKind.Owner)!!.refreshToken
        owner.container.ownerAuthCoordinator().logout()
        assertFalse(owner.container.hasOwnerSession())
        // The revoked refresh token no longer buys a new access token: the request fails, once, as unauthenticated.
        store.save(SessionKind.Owner, StoredBearerTokens(accessToken = "expired-access-token", refreshToken = refreshToken))
        val result = owner.container.billingRepository.currentSubscription()
        assertEquals(ErrorCategory.Authentication, (result as ApiResult.Failure).category)
    }
}
