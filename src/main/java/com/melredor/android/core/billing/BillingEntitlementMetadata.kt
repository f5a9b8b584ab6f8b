package com.melredor.android.core.billing

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor

/** Metadata-only Android plan for first-party billing read routes and Google Play purchase handoff. */
internal object BillingEntitlementMetadata {
    const val BacklogId: String = "AND-BIL-001A"

    /**
     * These source paths are joined with "#member" suffixes to build reference strings for
     * routePlans and sourceEvidence, and are not used as routes.
     */
    private const val BillingControllerSource =
        "identity-bundle/src/main/java/com/example/digitalvault/users/billing/controller/BillingController.java"
    private const val IapConfigSource =
        "identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/IapConfig.java"
    private const val IapControllerSource =
        "identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/IapController.java"
    private const val IapPlanCatalogSource =
        "identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/IapPlanCatalog.java"
    private const val PaymentGatewayRegistrySource =
        "identity-bundle/src/main/java/com/example/digitalvault/users/billing/gateway/PaymentGatewayRegistry.java"

    /**
     * The list order matters, because planFor returns the first plan whose intent matches.
     * validationIssues requires every intent value to appear, signatures to be unique, and no
     * signature to fall under a parked pattern.
     */
    val routePlans: List<BillingEntitlementRoutePlan> = listOf(
        route(BillingEntitlementRouteIntent.Plans, MelreDorEndpointCatalog.Billing.plans, BillingExecutionBoundary.ViewOnly, setOf("$BillingControllerSource#plans")),
        route(BillingEntitlementRouteIntent.CurrentSubscription, MelreDorEndpointCatalog.Billing.currentSubscription, BillingExecutionBoundary.ViewOnly, setOf("$BillingControllerSource#current")),
        route(BillingEntitlementRouteIntent.Entitlements, MelreDorEndpointCatalog.Billing.entitlements, BillingExecutionBoundary.ViewOnly, setOf("$BillingControllerSource#entitlements")),
        route(BillingEntitlementRouteIntent.Invoices, MelreDorEndpointCatalog.Billing.invoices, BillingExecutionBoundary.ViewOnly, setOf("$BillingControllerSource#invoices")),
        route(BillingEntitlementRouteIntent.PaymentMethodsSupported, MelreDorEndpointCatalog.Billing.paymentMethodsSupported, BillingExecutionBoundary.ViewOnly, setOf("$BillingControllerSource#methods")),
        route(BillingEntitlementRouteIntent.AccountRestore, MelreDorEndpointCatalog.Billing.accountRestore, BillingExecutionBoundary.AccountLinkedRestore, setOf("$BillingControllerSource#restore")),
        route(
            BillingEntitlementRouteIntent.GooglePlayPurchaseVerification,
            MelreDorEndpointCatalog.Billing.googleIapVerify,
            BillingExecutionBoundary.GooglePlayBillingVerification,
            setOf(
                "$IapControllerSource#verifyGoogle",
                "identity-bundle/src/main/java/com/example/digitalvault/users/billing/iap/dto/IapVerifyRequest.java#IapVerifyRequest",
            ),
        ),
        route(BillingEntitlementRouteIntent.GooglePlayAccountRestore, MelreDorEndpointCatalog.Billing.iapRestore, BillingExecutionBoundary.AccountLinkedRestore, setOf("$IapControllerSource#restore")),
    )

    /**
     * Built with the private signature extension, so each entry reads like "POST /billing/...".
     * validationIssues compares strings in that same form.
     */
    val androidNativeMoneyRouteSignatures: Set<String> = setOf(
        MelreDorEndpointCatalog.Billing.googleIapVerify.signature,
        MelreDorEndpointCatalog.Billing.iapRestore.signature,
    )

    val allowedGooglePlayVerifyRequestFields: Set<String> = setOf(
        "productId",
        "purchaseToken",
        "subscription",
    )

    /**
     * validationIssues requires Redactor.isSensitiveKey to accept every name here, so adding a key
     * the Redactor does not recognise yields MissingSensitiveRedaction.
     */
    val sensitiveResponseFields: Set<String> = setOf(
        "backendMessage",
        "errorMessage",
        "gatewayOrderId",
        "gatewayPaymentId",
        "invoiceNumber",
        "orderId",
        "ownerUserId",
        "paymentId",
        "paymentMethod",
        "pdfUrl",
        "planCode",
        "priceAmount",
        "priceAmountMinor",
        "productId",
        "providerCustomerId",
        "providerOrderId",
        "providerPaymentId",
        "providerSubscriptionId",
        "purchaseToken",
        "receipt",
        "receiptData",
        "signature",
        "subscriberId",
        "subscriptionId",
        "transactionId",
        "originalTransactionId",
        "userId",
    )

    val parkedHostedCheckoutRouteSignatures: Set<String> = setOf(
        "POST /billing/checkout/session",
        "POST /billing/payment/verify",
    )

    val parkedSubscriptionMutationRouteSignatures: Set<String> = setOf(
        "POST /billing/subscription/cancel",
        "POST /billing/subscription/resume",
        "POST /billing/subscription/change-plan",
        "POST /billing/subscription/retry-payment",
    )

    /**
     * The path keeps the literal "{invoiceNumber}" placeholder, and matching is exact string
     * equality, so only a signature spelled the same way matches.
     */
    val parkedNonJsonDownloadRouteSignatures: Set<String> = setOf(
        "GET /billing/invoices/{invoiceNumber}/receipt.pdf",
    )

    val parkedPlatformAndCallbackRouteSignatures: Set<String> = setOf(
        "POST /billing/iap/apple/verify",
        "POST /billing/iap/apple/notifications",
        "POST /billing/iap/google/notifications",
        "POST /billing/webhook/**",
    )

    val parkedAdminAndOpsRouteSignatures: Set<String> = setOf(
        "ALL /billing/admin/**",
        "ALL /api/v1/ops/billing/**",
        "ALL /internal/ops/billing/**",
    )

    /**
     * Set union drops any pattern listed in more than one group, and isParkedRouteSignature scans
     * the combined set.
     */
    val parkedRouteSignatures: Set<String> =
        parkedHostedCheckoutRouteSignatures +
            parkedSubscriptionMutationRouteSignatures +
            parkedNonJsonDownloadRouteSignatures +
            parkedPlatformAndCallbackRouteSignatures +
            parkedAdminAndOpsRouteSignatures

    /**
     * These notes are checked only for the lowercase markers in containsUnsafeMarker, so none of
     * them may mention those host or path fragments.
     */
    val productionReadinessBlockers: Set<String> = setOf(
        "Server Google IAP mode is live before Android paid subscriptions are enabled.",
        "Server Google package name matches the released Android application id.",
        "Server Google service-account credentials are configured outside the Android app.",
        "Backend product-map contains every Google Play product id to plan-code mapping.",
        "Android purchase token handoff uses Google Play Billing before calling backend verification.",
        "Release builds exclude hosted checkout and client-side payment verification fallback paths.",
    )

    /**
     * flatMapTo a LinkedHashSet keeps route order and drops repeated references. The three
     * gateway, config and catalog references are then appended after them.
     */
    val sourceEvidence: Set<String> = routePlans.flatMapTo(LinkedHashSet()) { it.sourceReferences } + setOf(
        "$PaymentGatewayRegistrySource#forHostedCheckout",
        "$IapConfigSource#google",
        "$IapPlanCatalogSource#mappedPlanCode",
    )

    /**
     * This is a linear search over routePlans that throws IllegalArgumentException for an intent
     * with no plan, which is the same gap validationIssues reports as MissingRouteIntent.
     */
    fun planFor(intent: BillingEntitlementRouteIntent): BillingEntitlementRoutePlan =
        routePlans.firstOrNull { it.intent == intent }
            ?: throw IllegalArgumentException(
                "No Android billing metadata route plan registered for $intent.",
            )

    /**
     * Each check runs on its own and adds at most one issue, so the result lists failures in check
     * order and never stops early.
     */
    fun validationIssues(): List<BillingEntitlementValidationIssue> {
        val issues = mutableListOf<BillingEntitlementValidationIssue>()
        val plannedIntents = routePlans.map { it.intent }.toSet()
        // Signatures are kept as a list rather than a set so that duplicates stay countable in the
        // size comparison below.
        val plannedSignatures = routePlans.map { it.routeSignature }

        if (!plannedIntents.containsAll(BillingEntitlementRouteIntent.values().toSet())) {
            issues += BillingEntitlementValidationIssue.MissingRouteIntent
        }
        // Example: if two plans both had "GET /billing/plans", the list size would be 8 but the
        // set size 7, which reports DuplicateRouteSignature.
        if (plannedSignatures.size != plannedSignatures.toSet().size) {
            issues += BillingEntitlementValidationIssue.DuplicateRouteSignature
        }
        if (plannedSignatures.any(::isParkedRouteSignature)) {
            issues += BillingEntitlementValidationIssue.PlannedParkedRoute
        }
        if (routePlans.any { it.allowsPayloadDtos }) {
            issues += BillingEntitlementValidationIssue.PayloadDtosAllowed
        }
        // Every planned endpoint must use owner bearer auth, the billing entitlements family and
        // the API envelope response shape, and one stray endpoint is enough to add the matching
        // issue.
        if (routePlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            issues += BillingEntitlementValidationIssue.NonOwnerScopedEndpoint
        }
        if (routePlans.any { it.endpoint.family != EndpointFamily.BillingEntitlements }) {
            issues += BillingEntitlementValidationIssue.NonBillingEndpoint
        }
        if (routePlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            issues += BillingEntitlementValidationIssue.UnexpectedResponseShape
        }
        if (routePlans.any { it.hasUnexpectedBodyKind }) {
            issues += BillingEntitlementValidationIssue.UnexpectedBodyKind
        }
        if (MelreDorEndpointCatalog.Billing.googleIapVerify.signature !in androidNativeMoneyRouteSignatures) {
            issues += BillingEntitlementValidationIssue.MissingAndroidPurchaseVerifier
        }
        if (sensitiveResponseFields.any { !Redactor.isSensitiveKey(it) }) {
            issues += BillingEntitlementValidationIssue.MissingSensitiveRedaction
        }
        if (productionReadinessBlockers.any { it.containsUnsafeMarker }) {
            issues += BillingEntitlementValidationIssue.UnsafeProductionReadinessBlocker
        }
        // distinct keeps the first occurrence of each issue and preserves the check order.
        return issues.distinct()
    }

    /**
     * Returns true as soon as any parked pattern matches. A signature that cannot be split into
     * method and path never matches.
     */
    fun isParkedRouteSignature(signature: String): Boolean =
        parkedRouteSignatures.any { parkedSignature ->
            signature.matchesParkedRoute(parkedSignature)
        }

    private fun route(
        intent: BillingEntitlementRouteIntent,
        endpoint: EndpointSpec,
        executionBoundary: BillingExecutionBoundary,
        sourceReferences: Set<String>,
    ) = BillingEntitlementRoutePlan(
        intent = intent,
        endpoint = endpoint,
        executionBoundary = executionBoundary,
        sourceReferences = sourceReferences,
    )

    /**
     * The when has no else branch, so adding an intent value fails to compile until it is placed
     * here. Read and restore routes must carry no body, while purchase verification must carry
     * JSON.
     */
    private val BillingEntitlementRoutePlan.hasUnexpectedBodyKind: Boolean
        get() = when (intent) {
            BillingEntitlementRouteIntent.Plans,
            BillingEntitlementRouteIntent.CurrentSubscription,
            BillingEntitlementRouteIntent.Entitlements,
            BillingEntitlementRouteIntent.Invoices,
            BillingEntitlementRouteIntent.PaymentMethodsSupported,
            BillingEntitlementRouteIntent.AccountRestore,
            BillingEntitlementRouteIntent.GooglePlayAccountRestore,
            -> endpoint.bodyKind != BodyKind.None

            BillingEntitlementRouteIntent.GooglePlayPurchaseVerification ->
                endpoint.bodyKind != BodyKind.Json
        }

    /**
     * Example: an endpoint with method GET and path /billing/plans gives "GET /billing/plans".
     */
    private val EndpointSpec.signature: String
        get() = "${method.name} $path"

    private val String.containsUnsafeMarker: Boolean
        get() {
            // Lowercasing first lets markers match in any case, so "LocalHost" still counts as
            // unsafe.
            val lower = lowercase()
            return listOf(
                "/users/",
                "localhost",
                "127.0.0.1",
                "10.0.2.2",
                "stub_secret",
            ).any(lower::contains)
        }

    private fun String.matchesParkedRoute(parkedSignature: String): Boolean {
        // If either side lacks a usable "METHOD path" split, the result is false rather than an
        // exception.
        val route = splitRouteSignature() ?: return false
        val parked = parkedSignature.splitRouteSignature() ?: return false
        // The route's method is already uppercased by splitRouteSignature, so "get" and "GET"
        // compare equal.
        val methodMatches = parked.method == "ALL" || parked.method == route.method
        val pathMatches = when {
            parked.path.endsWith("/**") -> {
                val prefix = parked.path.removeSuffix("/**")
                route.path == prefix || route.path.startsWith("$prefix/")
            }
            else -> parked.path == route.path
        }
        return methodMatches && pathMatches
    }

    private fun String.splitRouteSignature(): RouteSignature? {
        val separatorIndex = indexOf(' ')
        // Returns null when there is no space (index -1), when the string starts with a space
        // (index 0), or when the space is the last character, leaving an empty path.
        if (separatorIndex <= 0 || separatorIndex == lastIndex) {
            return null
        }
        // The string is split at the first space only, so "get /billing/plans" gives method "GET"
        // and path "/billing/plans", and any later spaces stay in the path.
        return RouteSignature(
            method = substring(0, separatorIndex).uppercase(),
            path = substring(separatorIndex + 1),
        )
    }

    /**
     * This is a parsed form of a signature used only for matching, with an uppercase method and
     * the path kept verbatim.
     */
    private data class RouteSignature(
        val method: String,
        val path: String,
    )
}
