/*
 * Hosts the app's Compose UI, giving the navigation host the app container, its current session
 * flags and any link from an incoming view intent. The pending link and the debug smoke route are
 * held in Compose state, so setting them from onCreate or onNewIntent recomposes the host, and the
 * host clears the link through its consumed callback. In debug builds, launch extras can reset or
 * seed stored sessions first, so the UI reads the seeded state. Stopping the activity wipes the
 * vault key and locks vault screens.
 */
package com.melredor.android

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.melredor.android.app.AppContainer
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.StoredBearerTokens
import com.melredor.android.ui.design.MelreDorSplash
import com.melredor.android.ui.navigation.AppNavHost
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.android.ui.vault.lockVaultScreens
import kotlin.LazyThreadSafetyMode

class MainActivity : FragmentActivity() {
    /**
     * Built on first use without locking, which relies on every access coming from the main
     * thread, as it does in the lifecycle callbacks and composition here.
     */
    private val container by lazy(LazyThreadSafetyMode.NONE) { AppContainer.from(applicationContext) }
    /**
     * Compose state, so assigning a new link recomposes AppNavHost; it goes back to null through
     * onDeepLinkConsumed so one link is handled once.
     */
    private var pendingDeepLink by mutableStateOf<Uri?>(null)
    private var initialSmokeRoute by mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Block screenshots, recents previews, and display mirroring.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE,
        )
        pendingDeepLink = deepLinkFrom(intent)
        // Runs before setContent because composition reads hasOwnerSession and hasPortalSession
        // from the session store this may rewrite.
        applyUiTestSession(intent)
        initialSmokeRoute = uiTestSmokeRouteFrom(intent)

        setContent {
            MelreDorTheme {
                // Debug smoke-route launches skip the splash.
                var splashDone by rememberSaveable {
                    mutableStateOf(BuildConfig.DEBUG && initialSmokeRoute != null)
                }
                AppNavHost(
                    container = container,
                    hasOwnerSession = container.hasOwnerSession(),
                    hasPortalSession = container.hasPortalSession(),
                    deepLinkUri = pendingDeepLink,
                    onDeepLinkConsumed = { pendingDeepLink = null },
                    initialSmokeRoute = initialSmokeRoute,
                )
                if (!splashDone) {
                    MelreDorSplash(onFinished = { splashDone = true })
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the activity's intent so later reads of intent see the newest one, not the
        // launch intent.
        setIntent(intent)
        // An intent without a view link leaves any still-pending link in place instead of clearing
        // it.
        deepLinkFrom(intent)?.let { pendingDeepLink = it }
        applyUiTestSession(intent)
        // Likewise, a missing route extra keeps the previous route.
        uiTestSmokeRouteFrom(intent)?.let { initialSmokeRoute = it }
    }

    /**
     * Clears in-memory vault secrets and locks vault screens when the app goes to the background.
     */
    override fun onStop() {
        super.onStop()
        VaultMasterKeyProvider.clear()
        lockVaultScreens()
    }

    /**
     * Only ACTION_VIEW intents yield a URI; a plain launcher intent gives null.
     */
    private fun deepLinkFrom(intent: Intent?): Uri? =
        intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data

    /**
     * Flags are checked in order and only the first true one applies, so an intent with both
     * SIGNED_OUT and SIGNED_IN set just clears the store. Each sign-in branch clears first,
     * leaving exactly one seeded session.
     */
    private fun applyUiTestSession(intent: Intent?) {
        if (!BuildConfig.DEBUG || intent == null) {
            return
        }
        when {
            intent.getBooleanExtra(EXTRA_UI_TEST_SIGNED_OUT, false) -> {
                container.sessionStore.clearAll()
            }
            intent.getBooleanExtra(EXTRA_UI_TEST_SIGNED_IN, false) -> {
                container.sessionStore.clearAll()
                container.sessionStore.save(
                    SessionKind.Owner,
                    StoredBearerTokens(
                        accessToken = UI_TEST_OWNER_ACCESS_TOKEN,
                        refreshToken = UI_TEST_OWNER_REFRESH_TOKEN,
                    ),
                )
                // Only the owner branch marks onboarding as seen; the portal branch leaves it
                // unchanged.
                container.onboardingSeenStore().markSeen()
            }
            intent.getBooleanExtra(EXTRA_UI_TEST_PORTAL_SIGNED_IN, false) -> {
                container.sessionStore.clearAll()
                container.sessionStore.save(
                    SessionKind.Portal,
                    StoredBearerTokens(
                        accessToken = UI_TEST_PORTAL_ACCESS_TOKEN,
                        refreshToken = UI_TEST_PORTAL_REFRESH_TOKEN,
                    ),
                )
            }
        }
    }

    /**
     * Non-debug builds always get null, which also keeps the splash from being skipped there.
     */
    private fun uiTestSmokeRouteFrom(intent: Intent?): String? {
        if (!BuildConfig.DEBUG || intent == null) {
            return null
        }
        return intent.getStringExtra(EXTRA_UI_TEST_OPEN_ROUTE)
    }

    /**
     * The extra keys are public so test code can build launch intents that carry them.
     */
    companion object {
        const val EXTRA_UI_TEST_SIGNED_IN = "com.melredor.android.extra.UI_TEST_SIGNED_IN"
        const val EXTRA_UI_TEST_SIGNED_OUT = "com.melredor.android.extra.UI_TEST_SIGNED_OUT"
        const val EXTRA_UI_TEST_PORTAL_SIGNED_IN =
            "com.melredor.android.extra.UI_TEST_PORTAL_SIGNED_IN"
        const val EXTRA_UI_TEST_OPEN_ROUTE = "com.melredor.android.extra.UI_TEST_OPEN_ROUTE"

        private const val UI_TEST_OWNER_ACCESS_TOKEN =
            "eyJhbGciOiJub25lIn0.eyJzdWIiOiIxMTExMTExMS0xMTExLTExMTEtMTExMS0xMTExMTExMTExMTEifQ.uitest"
        private const val UI_TEST_OWNER_REFRESH_TOKEN = "melredor-ui-test-owner-refresh"
        private const val UI_TEST_PORTAL_ACCESS_TOKEN = "melredor-ui-test-portal-access"
        private const val UI_TEST_PORTAL_REFRESH_TOKEN = "melredor-ui-test-portal-refresh"
    }
}
