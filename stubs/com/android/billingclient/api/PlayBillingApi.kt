// Stands in for the Google Play Billing Library (com.android.billingclient:billing 7.1.1), whose client needs the Play
// Store app on a device and so can't be had here. Only the classes and members the app's PlayBillingClient calls, by
// the library's names. The client connects to the Play account kept by com.melredor.stubs.billing.PlayBillingStandIn:
// it sells the subscription products of that stand-in's settings, owns nothing until a test's own call
// (PlayBillingStandIn.purchase) buys one, and delivers that purchase to the app's purchases listener. Answers come on
// the calling thread, not posted to the main thread as the library does.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import com.melredor.stubs.billing.PlayBillingStandIn

class BillingResult(val responseCode: Int, val debugMessage: String = "")

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class BillingClient private constructor(context: Context, private val listener: PurchasesUpdatedListener) {
    private val account = PlayBillingStandIn.account(context)
    private var state = State.Disconnected

    private enum class State { Disconnected, Connected, Closed }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        private var pendingPurchases: PendingPurchasesParams? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        fun enablePendingPurchases(params: PendingPurchasesParams): Builder = apply { pendingPurchases = params }

        fun build(): BillingClient {
            // The library refuses a client without both, and so does this one.
            requireNotNull(pendingPurchases) { "Pending purchases for one-time products must be supported." }
            return BillingClient(context, requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
        }
    }

    val isReady: Boolean get() = state == State.Connected

    /**
     * onBillingServiceDisconnected is never called here, so a connected client stays ready until
     * endConnection. The library calls it whenever its connection to the Play service drops.
     */
    fun startConnection(listener: BillingClientStateListener) {
        if (state == State.Closed) {
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Client is already closed"))
            return
        }
        state = State.Connected
        account.attach(this)
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        state = State.Closed
        account.detach(this)
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!isReady) return listener.onProductDetailsResponse(disconnected(), emptyList())
        val sold = params.productList
            .filter { it.productType == ProductType.SUBS && it.productId in PlayBillingStandIn.productIds }
            .map { ProductDetails(it.productId, it.productType) }
        listener.onProductDetailsResponse(BillingResult(BillingResponseCode.OK), sold)
    }

    /**
     * A purchase bought here stays in the owned list for good. On Play, a subscription that
     * expires or is cancelled stops being returned.
     */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (!isReady) return listener.onQueryPurchasesResponse(disconnected(), emptyList())
        // Every product this stand-in sells is a subscription, so only SUBS owns anything.
        val owned = if (params.productType == ProductType.SUBS) account.owned() else emptyList()
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), owned)
    }

    /**
     * Opens the purchase sheet, which here waits for a test's own PlayBillingStandIn.purchase call; the purchase then
     * reaches the listener like one the user paid for on Play's sheet.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The activity and the params' offer token go unused: nothing is shown and no offer is
        // picked. The library shows Play's purchase sheet over the activity and buys the offer
        // that the token names.
        if (!isReady) return disconnected()
        val productId = params.productDetailsParamsList.singleOrNull()?.productDetails?.productId
            ?: return BillingResult(BillingResponseCode.DEVELOPER_ERROR, "One product per purchase flow")
        if (productId !in PlayBillingStandIn.productIds) return BillingResult(BillingResponseCode.ITEM_UNAVAILABLE)
        if (account.owned().any { productId in it.products }) return BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED)
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        if (!isReady) return listener.onAcknowledgePurchaseResponse(disconnected())
        val code = if (account.acknowledge(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        listener.onAcknowledgePurchaseResponse(BillingResult(code))
    }

    internal fun deliver(purchase: Purchase) {
        if (isReady) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
    }

    private fun disconnected() = BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected to Google Play")

    companion object {
        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

class PendingPurchasesParams private constructor() {
    class Builder internal constructor() {
        private var oneTimeProducts = false

        fun enableOneTimeProducts(): Builder = apply { oneTimeProducts = true }

        fun build(): PendingPurchasesParams {
            require(oneTimeProducts) { "Pending purchases for one-time products must be supported." }
            return PendingPurchasesParams()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder internal constructor() {
            private var productId: String? = null
            private var productType: String? = null

            fun setProductId(productId: String): Builder = apply { this.productId = productId }

            fun setProductType(productType: String): Builder = apply { this.productType = productType }

            fun build(): Product = Product(
                requireNotNull(productId) { "Product id must be provided." },
                requireNotNull(productType) { "Product type must be provided." },
            )
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var productList: List<Product> = emptyList()

        fun setProductList(productList: List<Product>): Builder = apply {
            require(productList.isNotEmpty()) { "Product list cannot be empty." }
            this.productList = productList
        }

        fun build(): QueryProductDetailsParams = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var productType: String? = null

        fun setProductType(productType: String): Builder = apply { this.productType = productType }

        fun build(): QueryPurchasesParams = QueryPurchasesParams(requireNotNull(productType) { "Product type must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

/** A product Play sells: here each subscription has its one base-plan offer. */
class ProductDetails internal constructor(val productId: String, val productType: String) {
    /**
     * Carries only the offer token. The library's offer also has base plan and offer ids, offer
     * tags and pricing phases, and its token is an opaque string from Play, not one built from the
     * product id.
     */
    class SubscriptionOfferDetails internal constructor(val offerToken: String)

    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? =
        if (productType == BillingClient.ProductType.SUBS) listOf(SubscriptionOfferDetails("offer:$productId:base")) else null
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails, val offerToken: String?) {
        class Builder internal constructor() {
            private var productDetails: ProductDetails? = null
            private var offerToken: String? = null

            fun setProductDetails(productDetails: ProductDetails): Builder = apply { this.productDetails = productDetails }

            fun setOfferToken(offerToken: String): Builder = apply { this.offerToken = offerToken }

            fun build(): ProductDetailsParams {
                val details = requireNotNull(productDetails) { "ProductDetails is required for constructing ProductDetailsParams." }
                if (details.subscriptionOfferDetails != null) {
                    requireNotNull(offerToken) { "offerToken is required for constructing ProductDetailsParams for subscriptions." }
                }
                return ProductDetailsParams(details, offerToken)
            }
        }

        companion object {
            @JvmStatic
            fun newBuilder(): Builder = Builder()
        }
    }

    class Builder internal constructor() {
        private var list: List<ProductDetailsParams> = emptyList()

        fun setProductDetailsParamsList(productDetailsParamsList: List<ProductDetailsParams>): Builder =
            apply { list = productDetailsParamsList }

        fun build(): BillingFlowParams {
            require(list.isNotEmpty()) { "Details of the products must be provided." }
            return BillingFlowParams(list)
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder internal constructor() {
        private var purchaseToken: String? = null

        fun setPurchaseToken(purchaseToken: String): Builder = apply { this.purchaseToken = purchaseToken }

        fun build(): AcknowledgePurchaseParams =
            AcknowledgePurchaseParams(requireNotNull(purchaseToken) { "Purchase token must be set" })
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

/**
 * Lacks the library's original JSON, signature, purchase time and auto-renewing flag.
 */
class Purchase internal constructor(
    val products: List<String>,
    val purchaseToken: String,
    val orderId: String?,
    val purchaseState: Int,
    val isAcknowledged: Boolean,
) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
