package com.melredor.android.stubs

import android.app.Activity
import android.content.Context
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
import com.melredor.android.feature.billing.BillingStorePolicy
import com.melredor.android.feature.billing.BillingSubscription
import com.melredor.android.feature.billing.IapPurchaseCoordinator
import com.melredor.android.feature.billing.IapVerificationOutcome
import com.melredor.android.feature.billing.IapVerifyRequest
import com.melredor.android.feature.billing.PlayBillingClient
import com.melredor.android.feature.billing.PurchaseVerifier
import com.melredor.stubs.billing.PlayBillingStandIn
import com.melredor.stubs.server.MelreDorStubServer
import com.melredor.stubs.server.StubOutbox
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * Play offers the plans' products and owns nothing; a purchase made by the test's own call reaches the app's Play
 * client, whose coordinator has the server verify its token, and the subscription is then active.
 */
@RunWith(AndroidJUnit4::class)
class PlayPurchaseTest {
    @Test
    fun playPurchaseActivatesTheSubscriptionThroughTheServer() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        MelreDorStubServer(0).start().use { server ->
            val store = InMemorySessionStore()
            val api = MelreDorApiClient(MelreDorConfig(AppEnvironment.Dev, server.baseUrl), SessionBearerTokenProvider(store))
            val auth = OwnerAuthCoordinator(api, store)
            auth.register(RegisterRequest("buyer@example.test", "correct horse 1", "+15550100"))
            auth.verifyEmail(server.outbox.latest("buyer@example.test", StubOutbox.EMAIL_VERIFICATION)!!.secret)
            auth.login(LoginRequest("buyer@example.test", "correct horse 1"))
            val billing = BillingRepository(api)

            val outcomes = mutableListOf<IapVerificationOutcome>()
            lateinit var coordinator: IapPurchaseCoordinator
            val play = PlayBillingClient(context) { purchases -> purchases.mapTo(outcomes, coordinator::handlePurchase) }
            coordinator = IapPurchaseCoordinator(object : PurchaseVerifier {
                override fun verify(request: IapVerifyRequest): ApiResult<BillingSubscription> = billing.verifyIapPurchase(request)
                override fun restore(): ApiResult<BillingSubscription> = billing.restoreIap()
            }, play)

            assertTrue(play.connect())
            val productIds = (billing.plans() as ApiResult.Success).value.mapNotNull(BillingStorePolicy::playProductId)
            val offered = play.querySubscriptions(productIds)
            assertEquals(productIds.toSet(), offered.map { it.productId }.toSet())
            assertTrue(play.queryOwnedSubscriptions().isEmpty())
            assertFalse((billing.currentSubscription() as ApiResult.Success).value.entitled)

            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            assertTrue(play.launchPurchase(activity, offered.first()))
            val issued = server.billing.play.purchase(offered.first().productId)
            PlayBillingStandIn.purchase(context, issued.productId, issued.purchaseToken, issued.orderId)

            val verified = outcomes.single() as IapVerificationOutcome.Verified
            assertTrue(verified.subscription.entitled && verified.acknowledged)
            assertTrue((billing.currentSubscription() as ApiResult.Success).value.entitled)
            assertTrue(play.queryOwnedSubscriptions().single().isAcknowledged)
            play.endConnection()
        }
    }
}
