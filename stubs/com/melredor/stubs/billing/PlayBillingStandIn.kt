// Stands in for Google Play's side of billing on this device: the store's catalogue and the Play account's
// purchases, which the Play Billing stand-in (stubs/com/android/billingclient/api) answers from. The catalogue comes
// from this stand-in's own settings: system property melredor.play.products (product ids, comma-separated), else the
// subscription products the MelreDor plans name. The account owns nothing until a test's own call, purchase(), buys
// a product with a token the server stand-in issued (server.billing.play.purchase); that purchase goes to every
// connected client's purchases listener and stays owned, as on Play. One account per installed app (Robolectric's
// application), so each test starts unpaid.
package com.melredor.stubs.billing

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import java.util.WeakHashMap

object PlayBillingStandIn {
    const val PRODUCTS_PROPERTY = "melredor.play.products"
    private val defaultProducts = listOf("melredor.essential.monthly", "melredor.essential.yearly", "melredor.family.yearly")

    /** The subscription products Play sells this app. */
    val productIds: List<String>
        get() = System.getProperty(PRODUCTS_PROPERTY)?.split(',')?.map(String::trim)?.filter(String::isNotEmpty)
            ?: defaultProducts

    private val accounts = WeakHashMap<Context, PlayAccount>()

    internal fun account(context: Context): PlayAccount =
        synchronized(accounts) { accounts.getOrPut(context.applicationContext) { PlayAccount() } }

    /**
     * A test's own call: the Play account buys [productId] (a product Play sells) under [purchaseToken], as the user
     * would on Play's purchase sheet. Returns the purchase as the library reports it.
     */
    fun purchase(context: Context, productId: String, purchaseToken: String, orderId: String? = null): Purchase {
        require(productId in productIds) { "Google Play does not sell $productId here (see $PRODUCTS_PROPERTY)" }
        val purchase = Purchase(listOf(productId), purchaseToken, orderId, Purchase.PurchaseState.PURCHASED, isAcknowledged = false)
        account(context).buy(purchase)
        return purchase
    }

    internal class PlayAccount {
        private val purchases = mutableListOf<Purchase>()
        private val clients = LinkedHashSet<BillingClient>()

        @Synchronized
        fun attach(client: BillingClient) {
            clients += client
        }

        @Synchronized
        fun detach(client: BillingClient) {
            clients -= client
        }

        @Synchronized
        fun owned(): List<Purchase> = purchases.toList()

        fun buy(purchase: Purchase) {
            val listening = synchronized(this) {
                purchases += purchase
                clients.toList()
            }
            listening.forEach { it.deliver(purchase) }
        }

        @Synchronized
        fun acknowledge(purchaseToken: String): Boolean {
            val i = purchases.indexOfFirst { it.purchaseToken == purchaseToken }
            if (i < 0) return false
            val p = purchases[i]
            purchases[i] = Purchase(p.products, p.purchaseToken, p.orderId, p.purchaseState, isAcknowledged = true)
            return true
        }
    }
}
