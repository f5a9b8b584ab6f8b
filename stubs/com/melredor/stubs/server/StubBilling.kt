// Stands in for the MelreDor REST server the app talks to: billing (/billing/*). The server's own plan list; a new
// account is on FREE and not entitled, so the app's paywall stands, until the server verifies a purchase:
// a Google Play token that the Play stand-in below issued, a checkout order paid through the payment stand-in,
// or a test's own grant call. Also invoices (with PDF receipts), storage use, cancel/resume/change plan, refunds
// and the longevity export manifest built from the owner's stored records.
package com.melredor.stubs.server

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** Stands in for Google Play: issues purchase tokens that only this server's verify endpoint accepts. */
class StubPlayStore internal constructor(private val random: SecureRandom) {
    data class Purchase(val productId: String, val purchaseToken: String, val orderId: String, val subscription: Boolean)

    private val issued = ConcurrentHashMap<String, Purchase>()

    /** A completed purchase of [productId], as the Play client would report it to the app. */
    fun purchase(productId: String, subscription: Boolean = true): Purchase {
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))
        /**
         * The purchase is complete the moment it is made, with no payment and no user
         * confirmation, whereas Google Play reports a purchase only after its own purchase flow;
         * the order id here is built from the count of tokens issued so far and a random
         * four-digit number rather than assigned by Google.
         */
        return Purchase(productId, token, "GPA.${1000 + issued.size}-${random.nextInt(9000) + 1000}", subscription).also { issued[token] = it }
    }

    /**
     * A token is known only to this object and stays valid as long as it lives: it never expires,
     * renews, lapses, is cancelled or refunded, and needs no acknowledgement, and nothing in this
     * server reads its subscription flag; Google Play, by contrast, tracks each purchase's state,
     * refunds purchases left unacknowledged for three days and has a server check tokens through
     * the Play Developer API.
     */
    internal fun lookup(token: String): Purchase? = issued[token]
}

class StubBilling internal constructor(
    private val store: StubStore,
    private val files: StubFiles,
    private val random: SecureRandom,
) {
    val play = StubPlayStore(random)
    private val paymentKey = ByteArray(32).also(random::nextBytes)

    private class Plan(val code: String, val name: String, val period: String, val price: Long, val googleProductId: String?, val order: Int,
        val ents: Map<String, Any?>)

    private class Subscription(var planCode: String, var provider: String, var status: String, var periodEnd: Instant?) {
        var cancelAtPeriodEnd = false
        var purchaseToken: String? = null
        var lastPaymentStatus: String? = null
    }

    private class Order(val id: String, val sub: String, val plan: Plan, var status: String = "CREATED")

    private val plans = listOf(
        Plan("FREE", "Free", "NONE", 0, null, 0,
            ents(assets = 10, nominees = 1, storageMb = 100, rules = 1, advanced = false)),
        Plan("ESSENTIAL_MONTHLY", "Essential", "MONTHLY", 499, "melredor.essential.monthly", 1,
            ents(assets = 200, nominees = 5, storageMb = 5_120, rules = 10, advanced = false)),
        Plan("ESSENTIAL_YEARLY", "Essential (yearly)", "YEARLY", 4_999, "melredor.essential.yearly", 2,
            ents(assets = 200, nominees = 5, storageMb = 5_120, rules = 10, advanced = false)),
        Plan("FAMILY_YEARLY", "Family", "YEARLY", 9_999, "melredor.family.yearly", 3,
            ents(assets = 2_000, nominees = 20, storageMb = 51_200, rules = 100, advanced = true)),
    )
    private val subscriptions = ConcurrentHashMap<String, Subscription>()
    private val orders = ConcurrentHashMap<String, Order>()
    private val tokensToOwner = ConcurrentHashMap<String, String>()

    /** A test's own call: puts [sub] on [planCode] as if it had paid. */
    fun grant(sub: String, planCode: String) {
        activate(sub, plan(planCode), "MANUAL", null)
    }

    /** Stands in for the card payment provider: marks an order paid and returns the signature the app then sends to verify. */
    fun payOrder(orderId: String, paymentId: String = "pay_" + orderId.takeLast(8)): String = sign("$orderId|$paymentId")

    fun entitled(sub: String): Boolean = current(sub)?.let { it.status in LIVE && (it.periodEnd?.isAfter(Instant.now()) ?: true) } == true

    internal fun handle(call: StubCall): StubResult? {
        val p = call.route.pattern
        if (!p.startsWith("/billing") && p != "/documents/storage-usage") return null
        val owner = call.owner()
        val sub = owner.sub
        return when (call.method to p) {
            "GET" to "/billing/plans" -> StubResult.Json(plans.map(::planBody))
            "GET" to "/billing/current-subscription" -> StubResult.Json(subscriptionBody(sub))
            "GET" to "/billing/entitlements" -> StubResult.Json(entitlements(sub))
            "GET" to "/billing/storage-usage", "GET" to "/documents/storage-usage" -> StubResult.Json(
                mapOf("usedBytes" to files.usedBytes(sub), "limitBytes" to (activePlan(sub).ents["maxStorageMb"] as Int) * 1024L * 1024L,
                    "plan" to activePlan(sub).code),
            )
            "GET" to "/billing/invoices" -> StubResult.Json(invoices(call).values.toList())
            "GET" to "/billing/invoices/{}/receipt.pdf" -> {
                val invoice = invoices(call)[call.params[0]] ?: notFound("Invoice")
                StubResult.Bytes(
                    StubFiles.pdf(listOf("MelreDor receipt", "Invoice ${invoice["invoiceNumber"]}", "Billed to ${owner.email}",
                        "Plan: ${invoice["planCode"]}", "Amount: ${invoice["amount"]} ${invoice["currency"]} (minor units)",
                        "Status: ${invoice["status"]}", "Paid at: ${invoice["paidAt"]}")),
                    "application/pdf",
                )
            }
            "GET" to "/billing/payment-methods-supported" -> StubResult.Json(mapOf("methods" to listOf("GOOGLE_PLAY", "CARD"), "currency" to CURRENCY))
            "POST" to "/billing/checkout/session" -> {
                val plan = plan(call.require("planCode"))
                if (plan.price == 0L) throw StubError(422, "PLAN_NOT_PURCHASABLE", "The free plan needs no checkout")
                val order = Order("ord_" + store.nextUuid().replace("-", "").take(20), sub, plan)
                orders[order.id] = order
                StubResult.Json(orderBody(order, owner))
            }
            "POST" to "/billing/payment/verify" -> {
                val order = orders[call.require("orderId")]?.takeIf { it.sub == sub } ?: notFound("Order")
                val paymentId = call.json.str("providerPaymentId", "paymentId") ?: ""
                val signature = call.json.str("providerSignature", "signature") ?: ""
                if (!MessageDigest.isEqual(sign("${order.id}|$paymentId").toByteArray(), signature.toByteArray())) {
                    order.status = "FAILED"
                    current(sub)?.lastPaymentStatus = "FAILED"
                    throw StubError(402, "PAYMENT_NOT_VERIFIED", "The payment could not be verified")
                }
                order.status = "PAID"
                activate(sub, order.plan, "CARD", null)
                invoice(call, order.plan, order.id)
                StubResult.Json(subscriptionBody(sub))
            }
            "POST" to "/billing/iap/google/verify" -> {
                val token = call.require("purchaseToken")
                val purchase = play.lookup(token)?.takeIf { it.productId == call.require("productId") }
                    ?: throw StubError(402, "PURCHASE_NOT_VERIFIED", "Google Play did not confirm this purchase")
                val holder = tokensToOwner.putIfAbsent(token, sub)
                if (holder != null && holder != sub) throw StubError(409, "PURCHASE_ALREADY_USED", "This purchase belongs to another account")
                val plan = plans.firstOrNull { it.googleProductId == purchase.productId } ?: throw StubError(422, "UNKNOWN_PRODUCT", "No plan sells that product")
                if (holder == null) {
                    activate(sub, plan, "GOOGLE_PLAY", token)
                    invoice(call, plan, purchase.orderId)
                }
                StubResult.Json(subscriptionBody(sub))
            }
            "POST" to "/billing/iap/restore", "POST" to "/billing/restore" -> {
                val token = tokensToOwner.entries.firstOrNull { it.value == sub }?.key ?: notFound("Purchase")
                val plan = plans.first { it.googleProductId == play.lookup(token)?.productId }
                if (!entitled(sub)) activate(sub, plan, "GOOGLE_PLAY", token)
                StubResult.Json(subscriptionBody(sub))
            }
            "POST" to "/billing/subscription/cancel" -> {
                val s = current(sub)?.takeIf { it.status in LIVE } ?: throw StubError(409, "NO_SUBSCRIPTION", "There is no subscription to cancel")
                s.cancelAtPeriodEnd = true
                StubResult.Json(subscriptionBody(sub))
            }
            "POST" to "/billing/subscription/resume" -> {
                val s = current(sub)?.takeIf { it.cancelAtPeriodEnd } ?: throw StubError(409, "NOTHING_TO_RESUME", "The subscription is not set to end")
                s.cancelAtPeriodEnd = false
                StubResult.Json(subscriptionBody(sub))
            }
            "POST" to "/billing/subscription/change-plan" -> {
                val plan = plan(call.require("planCode"))
                val s = current(sub)
                if (s != null && entitled(sub) && (s.provider == "CARD" || s.provider == "MANUAL")) {
                    s.planCode = plan.code
                    StubResult.Json(mapOf("mode" to "CHANGED", "subscription" to subscriptionBody(sub)))
                } else {
                    val order = Order("ord_" + store.nextUuid().replace("-", "").take(20), sub, plan).also { orders[it.id] = it }
                    StubResult.Json(mapOf("mode" to "CHECKOUT", "session" to orderBody(order, owner), "subscription" to subscriptionBody(sub)))
                }
            }
            "POST" to "/billing/subscription/retry-payment" -> {
                val s = current(sub) ?: throw StubError(409, "NO_SUBSCRIPTION", "There is no subscription to pay for")
                val order = Order("ord_" + store.nextUuid().replace("-", "").take(20), sub, plan(s.planCode)).also { orders[it.id] = it }
                StubResult.Json(orderBody(order, owner))
            }
            "GET" to "/billing/longevity/guarantee" -> StubResult.Json(
                mapOf("version" to "2026-01", "selfCustodialExportEnabled" to true, "exportEndpoint" to "/billing/longevity/export/manifest",
                    "exportFormat" to "JSON", "encryption" to "CLIENT_SIDE", "keyEscrow" to false,
                    "keyEscrowSummary" to "Keys never leave your devices", "continuityNoticeDays" to 90,
                    "commitments" to listOf("Export stays available on every plan", "90 days' notice before any shutdown")),
            )
            "GET" to "/billing/longevity/export/manifest" -> StubResult.Json(manifest(call, owner))
            else -> null
        }
    }

    private fun manifest(call: StubCall, owner: StubAccount): Map<String, Any?> {
        val ns = call.namespace
        val nominees = store.records(ns, "/users/${owner.sub}/nominees").values.map {
            it.filterKeys { k -> k in setOf("name", "relationship", "email", "phone", "verificationStatus") }
        }
        val farewells = store.records(ns, "/users/${owner.sub}/farewells").values.map {
            it.filterKeys { k -> k in setOf("contactName", "subject", "body", "deliverOn") }
        }
        val s = subscriptionBody(owner.sub)
        val body = mapOf(
            "schema" to "melredor.longevity.v1", "generatedAt" to nowIso(), "subscriberId" to owner.sub,
            "profile" to mapOf("name" to store.singleton(ns, "/users/${owner.sub}")?.get("name"), "email" to owner.email),
            "subscription" to mapOf("planCode" to s["planCode"], "status" to s["status"], "entitled" to s["entitled"], "currentPeriodEnd" to s["currentPeriodEnd"]),
            "nominees" to nominees, "farewells" to farewells, "wishes" to emptyList<Any>(),
        )
        return mapOf("schema" to "melredor.longevity.v1", "itemCount" to nominees.size + farewells.size, "planCode" to s["planCode"],
            "generatedAt" to body["generatedAt"], "manifest" to body)
    }

    private fun current(sub: String) = subscriptions[sub]

    private fun activePlan(sub: String): Plan = if (entitled(sub)) plan(current(sub)!!.planCode) else plans.first()

    private fun plan(code: String): Plan = plans.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) }
        ?: throw StubError(422, "UNKNOWN_PLAN", "No plan is called $code")

    private fun activate(sub: String, plan: Plan, provider: String, token: String?) {
        val months = if (plan.period == "YEARLY") 12L else 1L
        val end = Instant.now().atZone(java.time.ZoneOffset.UTC).plusMonths(months).toInstant()
        subscriptions[sub] = Subscription(plan.code, provider, "ACTIVE", end).also { it.purchaseToken = token; it.lastPaymentStatus = "PAID" }
    }

    private fun invoices(call: StubCall): LinkedHashMap<String, StubRecord> = store.records(call.namespace, "/billing/invoices")

    private fun invoice(call: StubCall, plan: Plan, reference: String) {
        val list = invoices(call)
        val number = "MD-%06d".format(store.nextLongId())
        val now = Instant.now()
        list[number] = linkedMapOf(
            "invoiceNumber" to number, "amount" to plan.price, "currency" to CURRENCY, "status" to "PAID", "paidAt" to isoOf(now),
            "billingPeriodStart" to isoOf(now), "billingPeriodEnd" to current(call.owner().sub)?.periodEnd?.let(::isoOf),
            "pdfUrl" to null, "createdAt" to isoOf(now), "planCode" to plan.code, "reference" to reference,
        )
    }

    private fun subscriptionBody(sub: String): Map<String, Any?> {
        val s = current(sub)
        val entitled = entitled(sub)
        val days = s?.periodEnd?.let { ChronoUnit.DAYS.between(Instant.now(), it).coerceAtLeast(0) } ?: 0
        return linkedMapOf(
            "status" to (s?.status ?: "NONE"), "planCode" to (s?.planCode ?: "FREE"), "provider" to s?.provider, "entitled" to entitled,
            "inTrial" to false, "lifetime" to false, "cancelAtPeriodEnd" to (s?.cancelAtPeriodEnd ?: false), "daysRemaining" to days,
            "trialEndsAt" to null, "currentPeriodEnd" to s?.periodEnd?.let(::isoOf), "graceEndAt" to null,
            "lastPaymentStatus" to s?.lastPaymentStatus, "entitlements" to entitlements(sub),
        )
    }

    private fun entitlements(sub: String): Map<String, Any?> {
        val plan = activePlan(sub)
        return linkedMapOf<String, Any?>("planCode" to plan.code, "entitled" to entitled(sub)) + plan.ents
    }

    private fun planBody(plan: Plan) = linkedMapOf(
        "code" to plan.code, "name" to plan.name, "description" to "${plan.name} plan", "billingPeriod" to plan.period,
        "priceAmount" to plan.price, "currency" to CURRENCY, "trialDays" to 0, "sortOrder" to plan.order,
        "features" to (linkedMapOf<String, Any?>("planCode" to plan.code, "entitled" to (plan.price > 0)) + plan.ents),
        "googleProductId" to plan.googleProductId,
    )

    private fun orderBody(order: Order, owner: StubAccount) = linkedMapOf(
        "orderId" to order.id, "providerOrderId" to order.id, "provider" to "STUB_PAY", "keyId" to "stub", "amount" to order.plan.price,
        "currency" to CURRENCY, "planCode" to order.plan.code, "planName" to order.plan.name, "subscriberId" to owner.sub,
        "purpose" to "SUBSCRIPTION", "clientSecret" to null, "hostedUrl" to null,
    )

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(paymentKey, "HmacSHA256")) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.toByteArray()))
    }

    private companion object {
        const val CURRENCY = "USD"
        val LIVE = setOf("ACTIVE", "TRIALING")

        fun ents(assets: Int, nominees: Int, storageMb: Int, rules: Int, advanced: Boolean) = linkedMapOf<String, Any?>(
            "maxAssets" to assets, "maxNominees" to nominees, "maxStorageMb" to storageMb, "maxRules" to rules, "advancedRules" to advanced,
            "executor" to advanced, "ownershipTransfer" to advanced, "legacyMedia" to advanced, "nomineePortalAdvanced" to advanced,
            "prioritySupport" to advanced,
        )
    }
}
