/*
 * Signs an owner up and in against a MelreDorStubServer, then checks the saved owner session
 * twice: once by reading it through a second store built from the same context, and once by
 * launching MainActivity and waiting for the paywall. AndroidKeyStoreStandIn.install() runs before
 * any store exists. The server's baseUrl reaches MainActivity only through a system property,
 * which is set just before launch.
 */
package com.melredor.android.stubs

import android.content.Context
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.MainActivity
import com.melredor.android.R
import com.melredor.android.core.config.AppEnvironment
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.session.AndroidSessionStoreFactory
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.core.session.SessionKind
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.stubs.keystore.AndroidKeyStoreStandIn
import com.melredor.stubs.server.MelreDorStubServer
import com.melredor.stubs.server.StubOutbox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A session saved by sign-in is sealed with the app's Keystore key and opens again when MainActivity starts anew (a restart). */
@RunWith(AndroidJUnit4::class)
class KeystoreSessionTest {
    /**
     * Empty rule: it starts no activity itself, so ActivityScenario launches MainActivity and the
     * rule is only used to find nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun signedInSessionOpensAgainAfterRestart() {
        // Called before the first AndroidSessionStoreFactory.create, so every store in this test
        // is built after it.
        AndroidKeyStoreStandIn.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        MelreDorStubServer(0).start().use { server ->
            val store = AndroidSessionStoreFactory.create(context)
            val auth = OwnerAuthCoordinator(MelreDorApiClient(MelreDorConfig(AppEnvironment.Dev, server.baseUrl), SessionBearerTokenProvider(store)), store)
            auth.register(RegisterRequest("keeper@example.test", "correct horse 1", "+15550100"))
            // The verification secret is read from the stub server's outbox; !! fails the test if
            // no such mail was recorded.
            auth.verifyEmail(server.outbox.latest("keeper@example.test", StubOutbox.EMAIL_VERIFICATION)!!.secret)
            assertEquals(OwnerAuthResult.Authenticated, auth.login(LoginRequest("keeper@example.test", "correct horse 1")))
            val saved = store.read(SessionKind.Owner)
            assertNotNull(saved)
            // A fresh store from the same context must read back an equal session, so the value
            // outlives the store object that wrote it.
            assertEquals(saved, AndroidSessionStoreFactory.create(context).read(SessionKind.Owner))
            // MainActivity builds its own container over the sealed store: it starts signed in, and the subscription
            // gate shows this unpaid owner the paywall.
            System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, server.baseUrl)
            ActivityScenario.launch(MainActivity::class.java)
            val paywall = context.getString(R.string.paywall_title)
            // Polls for up to 15,000 ms until at least one node shows the paywall title text; on
            // timeout waitUntil throws and the test fails.
            compose.waitUntil(15_000) { compose.onAllNodes(hasText(paywall)).fetchSemanticsNodes().isNotEmpty() }
            System.clearProperty(MelreDorConfig.API_BASE_URL_PROPERTY)
        }
    }
}
