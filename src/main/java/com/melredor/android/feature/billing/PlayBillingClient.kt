package com.melredor.android.feature.billing

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Google Play Billing for the subscription plans: connects to Play, lists the products Play will
 * sell, launches the purchase flow and hands every purchase Play delivers to [onPurchases] as
 * [IapPurchase]. It is the [Acknowledger] the [IapPurchaseCoordinator] uses after the server has
 * verified a token; nothing is granted here.
 */
class PlayBillingClient(
    context: Context,
    private val onPurchases: (List<IapPurchase>) -> Unit,
) : Acknowledger {
    private val client: BillingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener { result, purchases ->
            // Only a successful update carries purchases; a cancelled or failed flow delivers none.
            if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                onPurchases(purchases.flatMap(::toIapPurchases))
            }
        }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** True once Play is connected; a connection already made is reused. */
    suspend fun connect(): Boolean {
        if (client.isReady) return true
        return suspendCancellableCoroutine { cont ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    if (cont.isActive) cont.resume(false)
                }
            })
        }
    }

    /** The subscription products Play will sell among [productIds]; empty when Play answers with an error. */
    suspend fun querySubscriptions(productIds: List<String>): List<ProductDetails> {
        if (productIds.isEmpty()) return emptyList()
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                productIds.map { id ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                },
            )
            .build()
        return suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(params) { result, details ->
                val found = if (result.responseCode == BillingClient.BillingResponseCode.OK) details else emptyList()
                if (cont.isActive) cont.resume(found)
            }
        }
    }

    /** The subscriptions this Play account owns now (purchased or pending). */
    suspend fun queryOwnedSubscriptions(): List<IapPurchase> {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        return suspendCancellableCoroutine { cont ->
            client.queryPurchasesAsync(params) { result, purchases ->
                val owned = if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases.flatMap(::toIapPurchases)
                } else {
                    emptyList()
                }
                if (cont.isActive) cont.resume(owned)
            }
        }
    }

    /**
     * Opens Play's purchase sheet for [details] with its first subscription offer. Returns false when
     * the product has no offer or Play refuses to open the flow; the purchase itself arrives later
     * through [onPurchases].
     */
    fun launchPurchase(activity: Activity, details: ProductDetails): Boolean {
        val offerToken = details.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: return false
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details)
                        .setOfferToken(offerToken)
                        .build(),
                ),
            )
            .build()
        return client.launchBillingFlow(activity, params).responseCode == BillingClient.BillingResponseCode.OK
    }

    /** Acknowledges a verified purchase; blocks until Play answers, so call it off the main thread. */
    override fun acknowledge(purchaseToken: String): Boolean = runBlocking {
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        suspendCancellableCoroutine { cont ->
            client.acknowledgePurchase(params) { result ->
                if (cont.isActive) cont.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
            }
        }
    }

    fun endConnection() {
        client.endConnection()
    }

    private fun toIapPurchases(purchase: Purchase): List<IapPurchase> =
        purchase.products.map { productId ->
            IapPurchase(
                productId = productId,
                purchaseToken = purchase.purchaseToken,
                orderId = purchase.orderId,
                isAcknowledged = purchase.isAcknowledged,
                subscription = true,
                pending = purchase.purchaseState == Purchase.PurchaseState.PENDING,
            )
        }
}
