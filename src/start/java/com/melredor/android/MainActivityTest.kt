package com.melredor.android

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.security.IntegrityLevel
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
import org.robolectric.annotation.Config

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
        AndroidKeyStoreStandIn.install()
        server.start()
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty(MelreDorConfig.API_BASE_URL_PROPERTY)
        server.close()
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
    fun signUpVerifySignInReachesThePaywallWhileUnpaid() {
        val email = "owner@example.test"
        val password = "Correct-Horse-42-Battery"
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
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
            // A new account is not entitled until a purchase: the subscription gate opens the paywall.
            waitFor(context.getString(R.string.paywall_title))
        }
    }

    @Test
    fun everyRouteOfTheGraphOpensWithASeededSession() {
        var host = seededHost()
        val routes = compose.runOnIdle { host.second.graph.mapNotNull { it.route } }
        assertEquals(170, routes.size)
        val failures = mutableListOf<String>()
        // Some screens poll on a timer, so time is stepped by hand instead of waiting for idle.
        compose.mainClock.autoAdvance = false
        for (pattern in routes) {
            val route = pattern.replace(Regex("\\{[^}]+\\}")) { if (it.value == "{recover}") "false" else "7" }
            val nav = host.second
            // An entry is resumed once its screen has been composed.
            val failure = runCatching {
                compose.runOnUiThread { nav.navigate(route) }
                compose.mainClock.advanceTimeBy(1_000)
                val entry = compose.runOnUiThread { nav.currentBackStackEntry }
                check(entry?.destination?.route == pattern && entry.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    "showed ${entry?.destination?.route} (${entry?.lifecycle?.currentState})"
                }
            }.exceptionOrNull()
            if (failure != null) {
                // A screen that throws takes its window's composition down with it: go on in a new one.
                failures += "$pattern: $failure"
                host.first.close()
                compose.mainClock.autoAdvance = true
                host = seededHost()
                compose.mainClock.autoAdvance = false
            }
        }
        host.first.close()
        assertEquals("routes that did not open", emptyList<String>(), failures)
    }

    /** MainActivity seeded with a signed-in session through its debug extras, then the graph in a host the test drives. */
    private fun seededHost(): Pair<ActivityScenario<MainActivity>, NavHostController> {
        val seeded = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_UI_TEST_SIGNED_IN, true)
        val scenario = ActivityScenario.launch<MainActivity>(seeded)
        waitFor(context.getString(R.string.dashboard_sections_header))
        var navController: NavHostController? = null
        scenario.onActivity { activity ->
            // The same stores, now holding the seeded session.
            val container = AppContainer.from(activity.applicationContext)
            activity.setContent {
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
        }
        compose.waitForIdle()
        return scenario to navController!!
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
