package com.melredor.android.stubs

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.core.config.AppEnvironment
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.session.InMemorySessionStore
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.ui.billing.BillingScreen
import com.melredor.stubs.billing.PlayBillingStandIn
import com.melredor.stubs.server.MelreDorStubServer
import com.melredor.stubs.server.StubOutbox
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The billing screen offers each plan Play sells; after a tap on one, a purchase made by the test's own call reaches
 * the app's Play client, the server verifies its token and the subscription is active.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(AndroidJUnit4::class)
class PlayPurchaseTest {
    // Composition runs on the main thread, as in the app: with the rule's default unconfined dispatcher it resumes on
    // whichever thread the screen's IO work and the Play client's answers come back on.
    @get:Rule
    val compose = createEmptyComposeRule(Dispatchers.Main)

    @Test
    fun playPurchaseActivatesTheSubscriptionThroughTheServer() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        MelreDorStubServer(0).start().use { server ->
            val store = InMemorySessionStore()
            val api = MelreDorApiClient(MelreDorConfig(AppEnvironment.Dev, server.baseUrl), SessionBearerTokenProvider(store))
            val auth = OwnerAuthCoordinator(api, store)
            auth.register(RegisterRequest("buyer@example.test", "correct horse 1", "+15550100"))
            auth.verifyEmail(server.outbox.latest("buyer@example.test", StubOutbox.EMAIL_VERIFICATION)!!.secret)
            auth.login(LoginRequest("buyer@example.test", "correct horse 1"))
            val billing = BillingRepository(api)
            assertFalse((billing.currentSubscription() as ApiResult.Success).value.entitled)

            val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
            host.get().setContent { BillingScreen(billing) { _, fallback -> fallback } }
            host.start().resume().visible()
            fun buy(productId: String) = hasTestTag("billing.googleplay.buy.$productId")
            compose.waitUntil(15_000) {
                PlayBillingStandIn.productIds.all { compose.onAllNodes(buy(it)).fetchSemanticsNodes().size == 1 }
            }
            val productId = PlayBillingStandIn.productIds.first()
            compose.onNodeWithTag("billing.googleplay.buy.$productId").performScrollTo().performClick()
            compose.waitForIdle()

            val issued = server.billing.play.purchase(productId)
            compose.runOnIdle { PlayBillingStandIn.purchase(context, productId, issued.purchaseToken, issued.orderId) }
            // Reloaded, the plan bought is the current one and offers no purchase; the others still do.
            val other = PlayBillingStandIn.productIds.last()
            compose.waitUntil(15_000) {
                compose.onAllNodes(buy(productId)).fetchSemanticsNodes().isEmpty() &&
                    compose.onAllNodes(buy(other)).fetchSemanticsNodes().size == 1
            }
            assertTrue((billing.currentSubscription() as ApiResult.Success).value.entitled)
        }
    }
}
