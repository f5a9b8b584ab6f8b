package com.melredor.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.feature.security.PwnedPasswordsClient
import com.melredor.android.ui.navigation.appNavGraph
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.stubs.keystore.AndroidKeyStoreStandIn
import com.melredor.stubs.server.MelreDorStubServer
import com.melredor.stubs.server.StubOutbox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/** The start: splash, welcome, sign-up and sign-in through the app's own screens, and every route of the graph. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = MelreDorStubServer(0)
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        rearmComposeUiDispatcher()
        AndroidKeyStoreStandIn.install()
        PasskeyProviderSetup.install()
        server.start()
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, server.baseUrl)
        System.setProperty(PwnedPasswordsClient.BASE_URL_PROPERTY, server.breachRangeUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty(MelreDorConfig.API_BASE_URL_PROPERTY)
        System.clearProperty(PwnedPasswordsClient.BASE_URL_PROPERTY)
        server.close()
    }

    /**
     * Test host: Robolectric clears the main looper between the tests of a class and can drop the post that Compose's UI
     * dispatcher had scheduled for an earlier test. The dispatcher then counts that post as pending and never posts again,
     * so the global snapshot's apply notifications stop: state written outside composition (a new intent's link, a
     * screen's IO load) is not seen, and the next idle wait spins until its timeout. This clears the stale flags and
     * dispatches once, which runs what was queued. Called before each test of this class.
     */
    private fun rearmComposeUiDispatcher() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
            AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(main, false)
        }
        main.dispatch(EmptyCoroutineContext, Runnable {})
    }

    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun splashThenWelcome() {
        compose.mainClock.autoAdvance = false
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil { compose.onAllNodes(hasContentDescription(context.getString(R.string.app_name))).fetchSemanticsNodes().isNotEmpty() }
            compose.mainClock.autoAdvance = true
            waitFor(context.getString(R.string.owner_auth_welcome_title))
            compose.waitUntil { compose.onAllNodes(hasContentDescription(context.getString(R.string.app_name))).fetchSemanticsNodes().isEmpty() }
            // Registration comes from the server's public configuration.
            waitFor(context.getString(R.string.owner_auth_create_account))
        }
    }

    @Test
    fun signUpVerifySignInEndsAtThePaywall() {
        val email = "owner@example.test"
        val password = "Correct-Horse-42-Battery"
        // Not closed at the end: after the new intent that opened the link, the scenario never sees the activity stop.
        ActivityScenario.launch(MainActivity::class.java).let { scenario ->
            waitFor(context.getString(R.string.owner_auth_create_account))
            compose.onNodeWithText(context.getString(R.string.owner_auth_create_account)).performClick()
            waitFor(context.getString(R.string.signup_intro))
            // Name, e-mail, phone, password and its confirmation, in the form's order.
            listOf("Ada Owner", email, "+15555550100", password, password).forEachIndexed(::fill)
            compose.onNodeWithText(context.getString(R.string.signup_accept_terms_body)).performScrollTo().performClick()
            clickButton(context.getString(R.string.signup_submit))
            compose.waitUntil(10_000) { server.outbox.latest(email, StubOutbox.EMAIL_VERIFICATION) != null }

            // The link from the verification mail, opened in the app.
            val token = server.outbox.latest(email, StubOutbox.EMAIL_VERIFICATION)!!.secret
            scenario.onActivity {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(
                    it,
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/verify-email?token=$token")),
                )
            }
            waitFor(context.getString(R.string.verify_email_success))
            clickButton(context.getString(R.string.login_title))
            waitFor(context.getString(R.string.signup_password_label))
            listOf(email, password).forEachIndexed(::fill)
            clickButton(context.getString(R.string.login_title))
            // From the first sign-in on, the subscription gate holds this unpaid owner at the paywall, over the first run.
            waitFor(context.getString(R.string.paywall_title))
        }
    }

    @Test
    fun ownerLinkAfterASignInOnTheAppsScreensOpensItsScreen() {
        val email = "owner@example.test"
        val password = "Correct-Horse-42-Battery"
        val auth = AppContainer.from(context).ownerAuthCoordinator()
        auth.register(RegisterRequest(email, password, "+15555550100"))
        auth.verifyEmail(server.outbox.latest(email, StubOutbox.EMAIL_VERIFICATION)!!.secret)
        server.billing.grant(server.accounts.byEmail(email)!!.sub, "ESSENTIAL_MONTHLY")
        // Not closed at the end: after the new intent that opened the link, the scenario never sees the activity stop.
        ActivityScenario.launch(MainActivity::class.java).let { scenario ->
            waitFor(context.getString(R.string.owner_auth_sign_in_instead))
            clickButton(context.getString(R.string.owner_auth_sign_in_instead))
            waitFor(context.getString(R.string.signup_password_label))
            listOf(email, password).forEachIndexed(::fill)
            clickButton(context.getString(R.string.login_title))
            // Mid first run, the support link opens the support screen on top.
            waitFor(context.getString(R.string.onboarding_skip_all))
            scenario.onActivity {
                InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/support")))
            }
            compose.waitUntil(10_000) { compose.onAllNodes(hasText("Service status", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun everyRouteOfTheGraphOpensWithASeededSession() {
        val (host, nav) = seededHost()
        val routes = compose.runOnUiThread { nav.graph.mapNotNull { it.route } }
        assertEquals(171, routes.size)
        val failures = mutableListOf<String>()
        for (pattern in routes) {
            val route = pattern.replace(Regex("\\{[^}]+\\}")) { argument(it.value) }
            try {
                compose.runOnUiThread { nav.navigate(route) }
                compose.mainClock.advanceTimeBy(1_000)
                // Test host: a portal page's sign-in redirect that ran late on the IO thread can land on a later route,
                // and a slow machine may still be in the transition; the route is opened again, or given more time.
                if (pattern != "portalclaims" && compose.runOnUiThread { nav.currentDestination?.route } == "nomineeportal/login") {
                    compose.runOnUiThread { nav.navigate(route) }
                }
                repeat(5) {
                    if (compose.runOnUiThread { nav.currentBackStackEntry?.lifecycle?.currentState } != Lifecycle.State.RESUMED) {
                        compose.mainClock.advanceTimeBy(500)
                    }
                }
            } catch (t: Throwable) {
                // A screen that throws takes the window's composition down with it.
                throw AssertionError("$pattern: its screen threw", t)
            }
            // An entry is resumed once its screen has been composed.
            val entry = compose.runOnUiThread { nav.currentBackStackEntry }
            // The seeded session is an owner's: the portal's claims page hands over to the portal sign-in.
            if (pattern == "portalclaims" && entry?.destination?.route == "nomineeportal/login") continue
            if (entry?.destination?.route != pattern || !entry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                failures += "$pattern: showed ${entry?.destination?.route} (${entry?.lifecycle?.currentState})"
            }
        }
        host.pause().stop().destroy()
        assertEquals("routes that did not open", emptyList<String>(), failures)
    }

    /** A well-formed value for a route argument: vault items and verification cases have numeric ids, the rest UUIDs. */
    private fun argument(placeholder: String) = when (placeholder) {
        "{recover}" -> "false"
        "{itemId}", "{caseId}" -> "7"
        else -> "00000000-0000-4000-8000-000000000007"
    }

    /** MainActivity seeded with a signed-in session through its debug extras, then the graph in a host the test drives. */
    private fun seededHost(): Pair<ActivityController<ComponentActivity>, NavHostController> {
        val seeded = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_UI_TEST_SIGNED_IN, true)
        ActivityScenario.launch<MainActivity>(seeded).use {
            waitFor(context.getString(R.string.dashboard_sections_header))
            // This start's subscription check goes to the server; let it land before the activity closes.
            repeat(15) {
                Thread.sleep(100)
                compose.mainClock.advanceTimeBy(100)
            }
        }
        var navController: NavHostController? = null
        // The same stores, now holding the seeded session.
        val container = AppContainer.from(context)
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent {
            MelreDorTheme {
                val nav = rememberNavController().also { navController = it }
                val scope = rememberCoroutineScope()
                val configuration = remember { mutableStateOf(PlatformConfiguration.safeDefault) }
                NavHost(nav, startDestination = "dashboard") {
                    appNavGraph(
                        navController = nav,
                        container = container,
                        pendingDeepLink = mutableStateOf(null),
                        sessionLocked = mutableStateOf(null),
                        scope = scope,
                        authCoordinator = container.ownerAuthCoordinator(),
                        hasOwnerSession = true,
                        entitlement = mutableStateOf(SubscriptionGateState.NotChecked),
                        duressWatch = DuressWatch(container.duressArmingStore(), container.duressRepository),
                        platformConfigurationState = configuration,
                        localIntegrityLevel = IntegrityLevel.OK,
                    )
                }
            }
        }
        host.start().resume().visible()
        compose.waitUntil(10_000) { navController != null }
        // Time is stepped by hand from here on: some screens poll on a timer and never go idle.
        compose.mainClock.autoAdvance = false
        compose.mainClock.advanceTimeBy(1_000)
        return host to navController!!
    }

    private fun clickButton(label: String) {
        val button = compose.onAllNodes(hasText(label) and hasClickAction()).onFirst()
        // Buttons in a screen's bottom bar sit outside its scrolling column.
        runCatching { button.performScrollTo() }
        button.performClick()
    }

    private fun fill(field: Int, value: String) {
        compose.onAllNodes(hasSetTextAction())[field].performScrollTo().performTextInput(value)
    }
}
