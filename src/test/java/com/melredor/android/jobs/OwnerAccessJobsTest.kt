/*
 * Drives the owner onboarding and sign-in jobs against the container and stub server of the
 * signed-in owner rule, either through single screens in Robolectric activity hosts or through the
 * app's own navigation graph. show builds and resumes a host, and closeHosts tears every host down
 * after each test. graph wraps appNavGraph in a NavHost and returns its controller, whose current
 * route is read on the idle main thread. waitFor, click and fill are the shared ways in: they find
 * nodes by text or by text-field position. Results are checked on screen and also in the stub
 * server's accounts and outbox.
 */
package com.melredor.android.jobs

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.LoginState
import com.melredor.android.feature.auth.LoginViewModel
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.recoveryphrase.RecoveryPhrase
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.ui.auth.SignupScreen
import com.melredor.android.ui.navigation.OwnerAuthCoordinatorProvider
import com.melredor.android.ui.navigation.appNavGraph
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.android.ui.verification.VerifyEmailScreen
import com.melredor.stubs.server.StubOutbox
import com.melredor.stubs.server.StubTotp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Section 1 of JOBS.md: owner onboarding and account access. */
@RunWith(AndroidJUnit4::class)
class OwnerAccessJobsTest {
    /**
     * Order 0 puts the owner rule outside the compose rule, so the signed-in owner exists before
     * any host is built and outlives it.
     */
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Every host a test opens, kept so that closeHosts can pause, stop and destroy each one.
     */
    private val hosts = mutableListOf<ActivityController<ComponentActivity>>()

    private fun show(content: @Composable () -> Unit) {
        // The content is set between create and start, so the first composition happens as the
        // host is resumed and made visible.
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create().also { hosts += it }
        host.get().setContent { MelreDorTheme { content() } }
        host.start().resume().visible()
    }

    @After
    fun closeHosts() = hosts.forEach { it.pause().stop().destroy() }

    /** The app's own navigation graph in a host, opened at [start]. */
    private fun graph(start: String): NavHostController {
        // Filled in from inside the composition; the non-null assertion below holds only because
        // waitForIdle has let the NavHost compose by then.
        var nav: NavHostController? = null
        val container = owner.container
        show {
            val controller = rememberNavController().also { nav = it }
            val scope = rememberCoroutineScope()
            val configuration = remember { mutableStateOf(PlatformConfiguration.safeDefault) }
            NavHost(controller, startDestination = start) {
                // Blank state holders, an unchecked subscription gate, the safe default
                // configuration and an OK integrity level are passed in, so the graph runs on the
                // container's own repositories and session.
                appNavGraph(controller, container, mutableStateOf(null), mutableStateOf(null), scope, container.ownerAuthCoordinator(),
                    container.hasOwnerSession(), mutableStateOf(SubscriptionGateState.NotChecked),
                    DuressWatch(container.duressArmingStore(), container.duressRepository), configuration, IntegrityLevel.OK)
            }
        }
        compose.waitForIdle()
        return nav!!
    }

    /**
     * Read on the idle main thread, so a navigation that a click started has settled before the
     * route is returned.
     */
    private fun route(nav: NavHostController) = compose.runOnIdle { nav.currentBackStackEntry?.destination?.route }

    private fun text(id: Int) = owner.context.getString(id)

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        // State written off the main thread reaches the screen through Compose's global snapshot manager, whose
        // main-thread loop does not survive from one Robolectric test to the next: send its notifications here.
        Snapshot.sendApplyNotifications()
        // With substring false, this matches exact text only; a partial phrase needs substring set
        // to true.
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(label: String) {
        val button = compose.onAllNodes(hasText(label) and hasClickAction()).onFirst()
        // A failed scroll is ignored, so a button that sits outside any scrolling container can
        // still be clicked.
        runCatching { button.performScrollTo() }
        button.performClick()
    }

    private fun fill(vararg values: String) {
        val fields = compose.onAllNodes(hasSetTextAction())
        // Values go to text fields by position, so their order must match the screen's fields;
        // passing more values than there are fields fails on the index.
        values.forEachIndexed { i, value -> fields[i].performScrollTo().performTextInput(value) }
    }

    private fun signOut() = owner.container.ownerAuthCoordinator().logout()

    /** Job 1: sign up on the form, accept the terms, open the e-mailed link, then sign in. */
    @Test
    fun createAnOwnerAccount() {
        val container = owner.container
        show {
            SignupScreen(OwnerAuthCoordinatorProvider(container), onBackToLogin = {}, registrationEnabled = true,
                consentStore = container.signupConsentStore())
        }
        waitFor(text(R.string.signup_submit))
        fill("New Owner", "new.owner@example.test", "+15550100199", "Strong-Pass-2026!", "Strong-Pass-2026!")
        // Only the first toggle is ticked, which is why the pending consent checked below has
        // marketing false.
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        click(text(R.string.signup_submit))
        waitFor("Check your e-mail", substring = true)
        // The terms accepted on the form wait locally until the dashboard sends them.
        assertEquals(false, container.signupConsentStore().pending()!!.marketing)

        // The token is the secret of the newest verification mail the stub outbox holds for the
        // new address.
        val token = owner.server.outbox.latest("new.owner@example.test", StubOutbox.EMAIL_VERIFICATION)!!.secret
        show { VerifyEmailScreen(token, container.ownerAuthCoordinator()) }
        waitFor(text(R.string.verify_email_success))
        assertTrue(owner.server.accounts.byEmail("new.owner@example.test")!!.emailVerified)
        // A sign-in that succeeds after verification shows that the account works end to end, not
        // just that it was marked verified.
        val login = container.ownerAuthCoordinator().login(LoginRequest("new.owner@example.test", "Strong-Pass-2026!"))
        assertTrue(login is OwnerAuthResult.Authenticated)
    }

    /** Job 2: an owner with an authenticator signs in with the password, then the code, and lands on the dashboard. */
    @Test
    fun signInAsOwnerWithPasswordAndCode() {
        owner.container.onboardingSeenStore().markSeen()
        val totp = owner.container.totpRepository
        // The cast throws if enrolment did not succeed, which fails the test at this point.
        val secret = (totp.enroll() as ApiResult.Success).value.secret
        assertTrue(totp.confirm(StubTotp.code(secret)) is ApiResult.Success)
        signOut()
        // The session must be gone before the graph opens, or the login screen would not be the
        // start of the path.
        assertFalse(owner.container.hasOwnerSession())

        val nav = graph("login")
        waitFor(text(R.string.signup_password_label))
        fill(owner.email, owner.password)
        click(text(R.string.login_title))
        waitFor("Verification code")
        fill(StubTotp.code(secret))
        click("Verify")
        // Both checks are polled together: the session has to exist and the graph has to have
        // reached the dashboard.
        compose.waitUntil(15_000) {
            Snapshot.sendApplyNotifications()
            owner.container.hasOwnerSession() && nav.currentBackStackEntry?.destination?.route == "dashboard"
        }
    }

    /**
     * Job 3: signed out, ask for a reset link, then set a new password with the recovery phrase (its Recover mode): the
     * new password signs in and the vault key is wrapped under it.
     */
    @Test
    fun resetThePasswordWithTheRecoveryPhrase() {
        val phrase = RecoveryPhrase.generate()
        // A known 32-byte key, bytes 0 to 31, so that the envelope read back at the end can be
        // compared byte for byte.
        val dek = ByteArray(32) { it.toByte() }
        VaultMasterKeyProvider.setMasterKey(dek)
        assertTrue(owner.container.recoveryPhraseRepository.enroll(phrase, owner.email) is ApiResult.Success)
        owner.container.ownerAuthCoordinator().logout()
        // The reset then runs with no vault key in memory, the way it would for an owner who is
        // signed out.
        VaultMasterKeyProvider.clear()
        val nav = graph("auth/password-reset")
        waitFor(text(R.string.password_reset_send_email))
        fill(owner.email)
        click(text(R.string.password_reset_send_email))
        // The reset mail is only waited for in the outbox; the test goes on with the phrase path
        // and not the link.
        compose.waitUntil(15_000) { owner.server.outbox.latest(owner.email, StubOutbox.PASSWORD_RESET) != null }

        click(text(R.string.password_reset_use_phrase))
        waitFor(text(R.string.recovery_phrase_verify))
        assertEquals("recoveryphrase?recover={recover}", route(nav))
        fill(owner.email, phrase)
        click(text(R.string.recovery_phrase_verify))
        waitFor(text(R.string.recovery_phrase_set_password))
        // The third text field, index 2, comes after the email and phrase fields that were filled
        // above.
        compose.onAllNodes(hasSetTextAction())[2].performScrollTo().performTextInput("Brand-New-Pass-77")
        click(text(R.string.recovery_phrase_set_password))
        waitFor("Your password has been changed", substring = true)
        // The stored envelope must open with the new password and give back exactly the key set at
        // the start.
        assertArrayEquals(dek, VaultKeyEnvelope.unwrapWithPassphrase(owner.container.vaultKeyEnvelopeRepository.getEnvelope().ok()!!, "Brand-New-Pass-77"))
        val coordinator = owner.container.ownerAuthCoordinator()
        // The old password now fails, so the reset replaced it and did not just add a second one.
        assertTrue(coordinator.login(LoginRequest(owner.email, owner.password)) is OwnerAuthResult.Failed)
        assertTrue(coordinator.login(LoginRequest(owner.email, "Brand-New-Pass-77")) is OwnerAuthResult.Authenticated)
    }

    /** Job 4: after onboarding, the security set-up offers its three steps, then continues to the tour once, else the dashboard. */
    @Test
    fun postSignUpSecuritySetup() {
        owner.container.onboardingSeenStore().markSeen()
        val nav = graph("auth/security-setup")
        waitFor(text(R.string.security_setup_two_step_title))
        click(text(R.string.security_setup_two_step_title))
        assertEquals("totp-setup", route(nav))
        // The test returns to security set-up so the Continue branch can be tried from the same
        // screen.
        compose.runOnIdle { nav.navigate("auth/security-setup") }
        click(text(R.string.security_setup_continue))
        // The tour has not been seen yet, so Continue goes to the tour.
        assertEquals("tour", route(nav))

        owner.container.firstRunTourSeenStore().markSeen()
        compose.runOnIdle { nav.navigate("auth/security-setup") }
        click(text(R.string.security_setup_continue))
        // Once the tour is marked seen, the same Continue goes to the dashboard instead.
        assertEquals("dashboard", route(nav))
    }

    /** Job 5: leaving the first-run checklist marks it seen and goes on to security set-up; the tour ends on the dashboard. */
    @Test
    fun firstRunOnboardingAndTour() {
        assertFalse(owner.container.onboardingSeenStore().hasSeen())
        val nav = graph("onboarding")
        // The steps come from the server's readiness gaps: a new owner has open steps, so the checklist offers "Skip setup".
        waitFor(text(R.string.onboarding_skip_all))
        // The done title must be absent, which confirms that the checklist still has open steps.
        assertTrue(compose.onAllNodes(hasText(text(R.string.onboarding_done_title))).fetchSemanticsNodes().isEmpty())
        click(text(R.string.onboarding_skip_all))
        assertEquals("auth/security-setup", route(nav))
        assertTrue(owner.container.onboardingSeenStore().hasSeen())

        compose.runOnIdle { nav.navigate("tour") }
        waitFor(text(R.string.tour_next))
        // Next is clicked until Finish shows up; the loop has no upper bound, so a tour that never
        // shows Finish stalls the test.
        while (compose.onAllNodes(hasText(text(R.string.tour_finish))).fetchSemanticsNodes().isEmpty()) click(text(R.string.tour_next))
        click(text(R.string.tour_finish))
        assertEquals("dashboard", route(nav))
        assertTrue(owner.container.firstRunTourSeenStore().hasSeen())
    }

    /** Sign-up refuses a weak password on the device, and shows the server's refusal of an address already in use. */
    @Test
    fun signUpRefusesWeakPasswordsAndTakenAddresses() {
        val container = owner.container
        show { SignupScreen(OwnerAuthCoordinatorProvider(container), onBackToLogin = {}, registrationEnabled = true) }
        waitFor(text(R.string.signup_submit))
        // The password and its confirmation match, so the refusal below can only come from the
        // strength check on the device.
        fill("Second Owner", "second@example.test", "+15550100188", "password1234", "password1234")
        compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
        click(text(R.string.signup_submit))
        waitFor(text(R.string.auth_validation_password_weak))
        // The refusal happens before any request is sent: the server holds no account for the
        // address.
        assertEquals(null, owner.server.accounts.byEmail("second@example.test"))

        val fields = compose.onAllNodes(hasSetTextAction())
        // Field 1 is the email field, now set to the rule owner's address, which is already
        // registered.
        fields[1].performScrollTo().performTextReplacement(owner.email)
        // Fields 3 and 4 are the password and its confirmation, both replaced so the device check
        // passes and the server's refusal is what appears.
        listOf(3, 4).forEach { fields[it].performScrollTo().performTextReplacement("Strong-Pass-2026!") }
        click(text(R.string.signup_submit))
        waitFor("already exists", substring = true)
    }

    /** A wrong password is an inline error, a wrong code keeps the challenge for another try, and repeated failures lock the account. */
    @Test
    fun signInFailuresRetryAndLockOut() {
        val totp = owner.container.totpRepository
        val secret = (totp.enroll() as ApiResult.Success).value.secret
        totp.confirm(StubTotp.code(secret))
        signOut()
        val login = LoginViewModel(owner.container.ownerAuthCoordinator())
        login.submit(owner.email, "not-the-password")
        // The exact message is compared, so any change to the wording of this error breaks the
        // test.
        assertEquals(LoginState.Error("Incorrect email or password."), login.state)

        login.submit(owner.email, owner.password)
        assertTrue(login.state is LoginState.MfaRequired)
        // The real code is shifted by half the code space and padded to six digits, so the result
        // always differs from it: 123456 becomes 623456, and 654321 becomes 154321.
        login.verifyMfa(((StubTotp.code(secret).toInt() + 500_000) % 1_000_000).toString().padStart(6, '0'))
        assertTrue(login.state is LoginState.Error)
        login.verifyMfa(StubTotp.code(secret))
        // The challenge survived the wrong code, so the real code still completes the sign-in.
        assertEquals(LoginState.Authenticated, login.state)

        signOut()
        repeat(5) { login.submit(owner.email, "not-the-password") }
        login.submit(owner.email, owner.password)
        // After five wrong passwords, the test expects even the correct password to be met with
        // the Locked state.
        assertTrue("locked: ${login.state}", login.state is LoginState.Locked)
    }

    /** A verification link that was already used is refused, and the screen says so instead of confirming. */
    @Test
    fun usedVerificationLinkIsRefused() {
        // The rule's owner already has a verification mail in the outbox, and the test expects its
        // token to be refused as already used.
        val token = owner.server.outbox.latest(owner.email, StubOutbox.EMAIL_VERIFICATION)!!.secret
        show { VerifyEmailScreen(token, owner.container.ownerAuthCoordinator()) }
        waitFor("invalid or was already used", substring = true)
        // The success text must be entirely absent, not merely accompanied by an error.
        assertEquals(0, compose.onAllNodes(hasText(text(R.string.verify_email_success))).fetchSemanticsNodes().size)
    }
}
