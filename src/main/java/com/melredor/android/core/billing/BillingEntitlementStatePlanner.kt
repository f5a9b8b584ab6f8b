/*
 * Moves an immutable BillingEntitlementSnapshot through billing actions without holding state of
 * its own. Each begin call validates its action and, when there are no issues, returns a copy with
 * that action marked in flight; the matching complete call stores the server result, removes the
 * mark and clears the error. failAction and showLocalFallback record a failure or switch to local
 * plans, and every produced snapshot passes through normalized(). The action table is built from
 * BillingEntitlementMetadata, appGateState and hasFeature derive gating from a snapshot, and
 * validateContract reports mismatches as codes. A begin must be followed by complete or failAction
 * for the same action, or later begins are blocked as already in flight.
 */
package com.melredor.android.core.billing

import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape
import com.melredor.android.core.security.Redactor

object BillingEntitlementStatePlanner {
    const val BacklogId: String = "AND-BIL-001B"
    const val MetadataBacklogId: String = "AND-BIL-001A"

    /**
     * Returned by safeErrorMessage when the redacted text is null or blank, so the UI never shows
     * an empty error.
     */
    const val GenericFailureMessage: String = "Billing request failed"

    /**
     * Read only by validateContract, which looks up each id in MelreDorFeatureCatalog and flags
     * any whose contract readiness allows payload DTOs.
     */
    val featureIds: Set<MelreDorFeatureId> = setOf(
        MelreDorFeatureId.BILLING_PLANS,
        MelreDorFeatureId.BILLING_HISTORY,
        MelreDorFeatureId.BILLING_IAP,
        MelreDorFeatureId.PAYWALL,
    )

    val excludedFeatureIds: Set<MelreDorFeatureId> = setOf(
        MelreDorFeatureId.BILLING_CHECKOUT,
    )

    /**
     * hasFeature returns true in these states whatever the entitlements say; validateContract
     * checks that all three stay in the set.
     */
    val failOpenGateStates: Set<SubscriptionGateState> = setOf(
        SubscriptionGateState.NotChecked,
        SubscriptionGateState.Loading,
        SubscriptionGateState.Offline,
    )

    /**
     * Built once when the object is first used, so any exception from
     * BillingEntitlementMetadata.planFor surfaces at that first access. Only
     * VerifyGooglePlayPurchase carries request fields; hasUnexpectedBodyKind requires every other
     * plan to have none. actionPlanFor takes the first match, so a duplicate action entry would be
     * ignored.
     */
    val actionPlans: List<BillingEntitlementActionPlan> = listOf(
        actionPlan(BillingEntitlementAction.RefreshPlans, BillingEntitlementRouteIntent.Plans),
        actionPlan(
            BillingEntitlementAction.RefreshCurrentSubscription,
            BillingEntitlementRouteIntent.CurrentSubscription,
        ),
        actionPlan(BillingEntitlementAction.RefreshEntitlements, BillingEntitlementRouteIntent.Entitlements),
        actionPlan(BillingEntitlementAction.RefreshInvoices, BillingEntitlementRouteIntent.Invoices),
        actionPlan(
            BillingEntitlementAction.RefreshPaymentMethodsSupported,
            BillingEntitlementRouteIntent.PaymentMethodsSupported,
        ),
        actionPlan(
            BillingEntitlementAction.RestoreAccountSubscription,
            BillingEntitlementRouteIntent.AccountRestore,
        ),
        actionPlan(
            BillingEntitlementAction.VerifyGooglePlayPurchase,
            BillingEntitlementRouteIntent.GooglePlayPurchaseVerification,
            BillingEntitlementMetadata.allowedGooglePlayVerifyRequestFields,
        ),
        actionPlan(
            BillingEntitlementAction.RestoreGooglePlayPurchases,
            BillingEntitlementRouteIntent.GooglePlayAccountRestore,
        ),
    )

    /**
     * Union of the metadata's sensitive fields and these extra names; validateContract requires it
     * to contain RequiredSensitiveFields and every entry to be recognised by
     * Redactor.isSensitiveKey.
     */
    val sensitiveResponseFields: Set<String> = BillingEntitlementMetadata.sensitiveResponseFields + setOf(
        "amount",
        "amountMinor",
        "checkoutSession",
        "gatewayPaymentId",
        "googlePlayProductId",
        "iapReceipt",
        "paymentProviderPayload",
        "providerSignature",
        "rawPurchase",
        "storeProductId",
    )

    /**
     * Without an owner session nothing is offered. Otherwise it lists routed actions that are not
     * in flight and have a plan; parked routes are not checked here, so an offered action can
     * still be blocked by validateAction with ParkedByContract.
     */
    fun availableActions(snapshot: BillingEntitlementSnapshot): Set<BillingEntitlementAction> =
        if (!snapshot.hasOwnerSession) {
            emptySet()
        } else {
            BillingEntitlementAction.routedActions.filterTo(mutableSetOf()) { action ->
                action !in snapshot.inFlightActions && actionPlanFor(action) != null
            }
        }

    fun beginPlansRefresh(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RefreshPlans)

    /**
     * Unlike the other completions, this one also hides the local fallback, because fresh server
     * plans replace the fallback plans.
     */
    fun completePlans(
        snapshot: BillingEntitlementSnapshot,
        plans: List<BillingPlanSummary>,
    ): BillingEntitlementSnapshot = snapshot.copy(
        plans = plans,
        backendReachable = true,
        localFallbackVisible = false,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RefreshPlans,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginCurrentSubscriptionRefresh(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RefreshCurrentSubscription)

    /**
     * When the subscription carries no entitlements the previous ones are kept, so a subscription
     * without an entitlements block does not wipe known grants.
     */
    fun completeCurrentSubscription(
        snapshot: BillingEntitlementSnapshot,
        subscription: BillingSubscriptionSummary,
    ): BillingEntitlementSnapshot = snapshot.copy(
        currentSubscription = subscription,
        entitlements = subscription.entitlements ?: snapshot.entitlements,
        backendReachable = true,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RefreshCurrentSubscription,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginEntitlementsRefresh(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RefreshEntitlements)

    fun completeEntitlements(
        snapshot: BillingEntitlementSnapshot,
        entitlements: BillingEntitlementsSummary,
    ): BillingEntitlementSnapshot = snapshot.copy(
        entitlements = entitlements,
        backendReachable = true,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RefreshEntitlements,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginInvoicesRefresh(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RefreshInvoices)

    fun completeInvoices(
        snapshot: BillingEntitlementSnapshot,
        invoices: List<BillingInvoiceSummary>,
    ): BillingEntitlementSnapshot = snapshot.copy(
        invoices = invoices,
        backendReachable = true,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RefreshInvoices,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginPaymentMethodsSupportedRefresh(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RefreshPaymentMethodsSupported)

    fun completePaymentMethodsSupported(
        snapshot: BillingEntitlementSnapshot,
        methods: BillingPaymentMethodsSummary,
    ): BillingEntitlementSnapshot = snapshot.copy(
        paymentMethods = methods,
        backendReachable = true,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RefreshPaymentMethodsSupported,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    fun beginAccountRestore(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RestoreAccountSubscription)

    fun completeAccountRestore(
        snapshot: BillingEntitlementSnapshot,
        subscription: BillingSubscriptionSummary,
    ): BillingEntitlementSnapshot = snapshot.copy(
        currentSubscription = subscription,
        entitlements = subscription.entitlements ?: snapshot.entitlements,
        backendReachable = true,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RestoreAccountSubscription,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * Unlike the other begins, this validates with the draft, so a missing product id, purchase
     * token or store readiness blocks the request. The snapshot keeps only a handoff: the
     * normalized product id, the subscription flag and whether a token was available, not the
     * token itself.
     */
    fun beginGooglePlayPurchaseVerification(
        snapshot: BillingEntitlementSnapshot,
        draft: BillingGooglePlayVerificationDraft?,
    ): BillingEntitlementActionResult {
        val action = BillingEntitlementAction.VerifyGooglePlayPurchase
        val issues = validateAction(snapshot, action, verificationDraft = draft)
        // A null draft always produces issues in validateAction; the extra null check lets the
        // code below use draft as non-null.
        if (issues.isNotEmpty() || draft == null) {
            return blockedResult(snapshot, issues)
        }

        return BillingEntitlementActionResult(
            snapshot = snapshot.copy(
                backendReachable = true,
                inFlightActions = snapshot.inFlightActions + action,
                pendingGooglePlayVerification = BillingGooglePlayVerificationHandoff(
                    productId = draft.normalizedProductId,
                    subscription = draft.subscription,
                    tokenHandoffPresent = draft.purchaseTokenAvailable,
                ),
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    /**
     * The acknowledgement is built only from a pending handoff. If none exists, for example after
     * showLocalFallback cleared it, lastAcknowledgement becomes null and replaces any earlier one.
     * serverEntitlementApplied reflects the server subscription, not the draft.
     */
    fun completeGooglePlayPurchaseVerification(
        snapshot: BillingEntitlementSnapshot,
        subscription: BillingSubscriptionSummary,
    ): BillingEntitlementSnapshot {
        val pendingVerification = snapshot.pendingGooglePlayVerification
        val entitlements = subscription.entitlements ?: snapshot.entitlements
        return snapshot.copy(
            currentSubscription = subscription,
            entitlements = entitlements,
            backendReachable = true,
            inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.VerifyGooglePlayPurchase,
            pendingGooglePlayVerification = null,
            lastAcknowledgement = pendingVerification?.let {
                BillingGooglePlayVerificationAcknowledgement(
                    productId = it.productId,
                    subscription = it.subscription,
                    serverEntitlementApplied = subscription.hasPositiveEntitlementGrant,
                )
            },
            errorCopyKey = null,
            errorMessage = null,
        ).normalized()
    }

    fun beginGooglePlayAccountRestore(snapshot: BillingEntitlementSnapshot): BillingEntitlementActionResult =
        beginRoutedAction(snapshot, BillingEntitlementAction.RestoreGooglePlayPurchases)

    fun completeGooglePlayAccountRestore(
        snapshot: BillingEntitlementSnapshot,
        subscription: BillingSubscriptionSummary,
    ): BillingEntitlementSnapshot = snapshot.copy(
        currentSubscription = subscription,
        entitlements = subscription.entitlements ?: snapshot.entitlements,
        backendReachable = true,
        inFlightActions = snapshot.inFlightActions - BillingEntitlementAction.RestoreGooglePlayPurchases,
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * backendReachable defaults to false, so a plain failure makes appGateState report Offline and
     * hasFeature fail open. A pending Google Play handoff is dropped only when the failing action
     * is the verification itself. The raw message is always redacted first.
     */
    fun failAction(
        snapshot: BillingEntitlementSnapshot,
        action: BillingEntitlementAction,
        rawMessage: String? = null,
        errorCopyKey: BillingEntitlementErrorCopyKey = BillingEntitlementErrorCopyKey.RequestFailed,
        backendReachable: Boolean = false,
    ): BillingEntitlementSnapshot = snapshot.copy(
        backendReachable = backendReachable,
        inFlightActions = snapshot.inFlightActions - action,
        pendingGooglePlayVerification = if (action == BillingEntitlementAction.VerifyGooglePlayPurchase) {
            null
        } else {
            snapshot.pendingGooglePlayVerification
        },
        errorCopyKey = errorCopyKey,
        errorMessage = safeErrorMessage(rawMessage),
    ).normalized()

    /**
     * Copies the given plans (by default the visible ones) with isLocalFallback set, and clears
     * every in-flight action and any pending verification. Without rawMessage the error fields
     * become null, so an existing error is removed; with one, the copy key is RequestFailed and
     * the message is redacted.
     */
    fun showLocalFallback(
        snapshot: BillingEntitlementSnapshot,
        plans: List<BillingPlanSummary> = snapshot.visiblePlans,
        rawMessage: String? = null,
    ): BillingEntitlementSnapshot = snapshot.copy(
        fallbackPlans = plans.map { it.copy(isLocalFallback = true) },
        backendReachable = false,
        localFallbackVisible = true,
        inFlightActions = emptySet(),
        pendingGooglePlayVerification = null,
        errorCopyKey = rawMessage?.let { BillingEntitlementErrorCopyKey.RequestFailed },
        errorMessage = rawMessage?.let { safeErrorMessage(it) },
    ).normalized()

    fun dismissError(snapshot: BillingEntitlementSnapshot): BillingEntitlementSnapshot = snapshot.copy(
        errorCopyKey = null,
        errorMessage = null,
    ).normalized()

    /**
     * Returns a fresh default snapshot, so plans, entitlements, errors and in-flight actions from
     * the previous session do not carry over; only the owner-session flag is set.
     */
    fun clearForSessionChange(hasOwnerSession: Boolean = false): BillingEntitlementSnapshot =
        BillingEntitlementSnapshot(hasOwnerSession = hasOwnerSession)

    /**
     * Throws IllegalArgumentException for actions with no plan, such as ShowLocalFallback, so call
     * it only for routed actions.
     */
    fun endpointFor(action: BillingEntitlementAction): EndpointSpec =
        requireNotNull(actionPlanFor(action)) {
            "$action is local-only and has no billing entitlement endpoint."
        }.endpoint

    fun actionPlanFor(action: BillingEntitlementAction): BillingEntitlementActionPlan? =
        actionPlans.firstOrNull { it.action == action }

    /**
     * Order matters: session first, then reachability, and denial before grant so a denial wins
     * when both flags hold. Loading appears only while a gate action is in flight. Example:
     * reachable, no subscription or entitlements known, RefreshEntitlements in flight gives
     * Loading; with only RefreshPlans in flight it gives NotChecked.
     */
    fun appGateState(snapshot: BillingEntitlementSnapshot): SubscriptionGateState = when {
        !snapshot.hasOwnerSession -> SubscriptionGateState.NotChecked
        !snapshot.backendReachable -> SubscriptionGateState.Offline
        snapshot.hasPositiveEntitlementDenial -> SubscriptionGateState.Blocked
        snapshot.hasPositiveEntitlementGrant -> SubscriptionGateState.Entitled
        snapshot.inFlightActions.any { it in EntitlementGateActions } -> SubscriptionGateState.Loading
        else -> SubscriptionGateState.NotChecked
    }

    /**
     * Reads the snapshot's own appGateState property. Example: Offline with entitlements marked
     * not entitled still returns true; only a non-fail-open state such as Blocked or Entitled with
     * known entitlements defers to entitlements.hasFeature.
     */
    fun hasFeature(snapshot: BillingEntitlementSnapshot, featureKey: String): Boolean {
        val entitlements = snapshot.effectiveEntitlements
        // Fail open while the gate is unresolved or no entitlements are known.
        if (
            snapshot.appGateState !in failOpenGateStates &&
            entitlements != null
        ) {
            return entitlements.hasFeature(featureKey)
        }
        return true
    }

    /**
     * Collects every problem rather than stopping at the first, so callers and errorCopyKeyFor see
     * the full set. Non-routed actions are never blocked here.
     */
    fun validateAction(
        snapshot: BillingEntitlementSnapshot,
        action: BillingEntitlementAction,
        verificationDraft: BillingGooglePlayVerificationDraft? = null,
    ): List<BillingEntitlementStateIssue> {
        if (!action.isRouted) {
            return emptyList()
        }

        val issues = mutableListOf<BillingEntitlementStateIssue>()
        val plan = actionPlanFor(action)
        if (!snapshot.hasOwnerSession) {
            issues += BillingEntitlementStateIssue.MissingOwnerSession
        }
        if (action in snapshot.inFlightActions) {
            issues += BillingEntitlementStateIssue.ActionAlreadyInFlight
        }
        if (plan == null) {
            issues += BillingEntitlementStateIssue.MissingRoutePlan
        } else if (BillingEntitlementMetadata.isParkedRouteSignature(plan.endpoint.signature)) {
            issues += BillingEntitlementStateIssue.ParkedByContract
        }
        // Only verification needs a draft; a null draft yields all three draft issues at once.
        if (action == BillingEntitlementAction.VerifyGooglePlayPurchase) {
            if (verificationDraft?.productId.isNullOrBlank()) {
                issues += BillingEntitlementStateIssue.MissingGooglePlayProductId
            }
            if (verificationDraft?.purchaseTokenAvailable != true) {
                issues += BillingEntitlementStateIssue.MissingTransientPurchaseToken
            }
            if (verificationDraft?.readiness?.isReady != true) {
                issues += BillingEntitlementStateIssue.StoreReadinessMissing
            }
        }
        // distinct keeps first-seen order; the copy key does not depend on order because
        // errorCopyKeyFor uses a fixed priority.
        return issues.distinct()
    }

    /**
     * Redacts before trimming, so redaction sees the raw text. Example: "   " trims to blank and
     * becomes GenericFailureMessage, and null goes straight to it.
     */
    fun safeErrorMessage(rawMessage: String?): String =
        Redactor.redactText(rawMessage)
            ?.trim()
            ?.ifBlank { GenericFailureMessage }
            ?: GenericFailureMessage

    /**
     * Returns an empty set when the action table, metadata, feature catalog and redaction lists
     * agree; each distinct problem adds one code.
     */
    fun validateContract(): Set<BillingEntitlementStateValidationCode> {
        val issues = mutableSetOf<BillingEntitlementStateValidationCode>()
        if (BillingEntitlementMetadata.validationIssues().isNotEmpty()) {
            issues += BillingEntitlementStateValidationCode.MetadataValidationIssue
        }
        // Set equality flags both routed actions without a plan and plans for actions that are not
        // routed.
        if (actionPlans.mapTo(mutableSetOf()) { it.action } != BillingEntitlementAction.routedActions) {
            issues += BillingEntitlementStateValidationCode.MissingActionPlan
        }
        if (actionPlans.any { it.endpoint.family != EndpointFamily.BillingEntitlements }) {
            issues += BillingEntitlementStateValidationCode.WrongEndpointFamily
        }
        if (actionPlans.any { it.endpoint.responseShape != ResponseShape.ApiEnvelope }) {
            issues += BillingEntitlementStateValidationCode.WrongResponseShape
        }
        if (actionPlans.any { it.endpoint.authScope != AuthScope.OwnerBearer }) {
            issues += BillingEntitlementStateValidationCode.MissingOwnerBearer
        }
        if (actionPlans.any { plan -> plan.hasUnexpectedBodyKind() }) {
            issues += BillingEntitlementStateValidationCode.BodyKindMismatch
        }
        // Checks the metadata's route plans directly, not only those mapped into actionPlans.
        if (BillingEntitlementMetadata.routePlans.any { it.allowsPayloadDtos }) {
            issues += BillingEntitlementStateValidationCode.PayloadDtosAllowed
        }
        if (actionPlans.any { BillingEntitlementMetadata.isParkedRouteSignature(it.endpoint.signature) }) {
            issues += BillingEntitlementStateValidationCode.ParkedRouteMapped
        }
        if (actionPlans.any { it.endpoint.signature in BillingEntitlementMetadata.parkedHostedCheckoutRouteSignatures }) {
            issues += BillingEntitlementStateValidationCode.HostedCheckoutMappedNative
        }
        if (featureIds.any { MelreDorFeatureCatalog.requireFeature(it).contractReadiness.allowsPayloadDtos }) {
            issues += BillingEntitlementStateValidationCode.FeatureAllowsPayloadDtos
        }
        // Compares against the same three states that failOpenGateStates is declared with, so it
        // reports only if that set is edited to drop one.
        if (!failOpenGateStates.containsAll(
                setOf(
                    SubscriptionGateState.NotChecked,
                    SubscriptionGateState.Loading,
                    SubscriptionGateState.Offline,
                ),
            )
        ) {
            issues += BillingEntitlementStateValidationCode.MissingFailOpenState
        }
        // Each field must also be one the Redactor itself treats as sensitive, so the list cannot
        // name keys the redactor would leave visible.
        if (!sensitiveResponseFields.containsAll(RequiredSensitiveFields) ||
            sensitiveResponseFields.any { !Redactor.isSensitiveKey(it) }
        ) {
            issues += BillingEntitlementStateValidationCode.MissingSensitiveRedaction
        }
        return issues
    }

    /**
     * True if either the subscription denies or the effective entitlements say not entitled; it
     * can hold together with the grant below, and appGateState checks it first.
     */
    private val BillingEntitlementSnapshot.hasPositiveEntitlementDenial: Boolean
        get() = currentSubscription?.hasPositiveEntitlementDenial == true ||
            effectiveEntitlements?.entitled == false

    private val BillingEntitlementSnapshot.hasPositiveEntitlementGrant: Boolean
        get() = currentSubscription?.hasPositiveEntitlementGrant == true ||
            effectiveEntitlements?.entitled == true

    /**
     * When prevalidatedIssues is supplied, validation is skipped and those issues decide. On
     * success the action is added to inFlightActions and any error is cleared; a failure leaves
     * in-flight actions as they were.
     */
    private fun beginRoutedAction(
        snapshot: BillingEntitlementSnapshot,
        action: BillingEntitlementAction,
        prevalidatedIssues: List<BillingEntitlementStateIssue>? = null,
    ): BillingEntitlementActionResult {
        val issues = prevalidatedIssues ?: validateAction(snapshot, action)
        if (issues.isNotEmpty()) {
            return blockedResult(snapshot, issues)
        }
        return BillingEntitlementActionResult(
            snapshot.copy(
                backendReachable = true,
                inFlightActions = snapshot.inFlightActions + action,
                errorCopyKey = null,
                errorMessage = null,
            ).normalized(),
        )
    }

    /**
     * The message stays null so the UI shows copy chosen from the issues, and in-flight actions
     * and pending verification are left untouched.
     */
    private fun blockedResult(
        snapshot: BillingEntitlementSnapshot,
        issues: List<BillingEntitlementStateIssue>,
    ): BillingEntitlementActionResult = BillingEntitlementActionResult(
        snapshot = snapshot.copy(
            errorCopyKey = issues.errorCopyKeyFor(),
            errorMessage = null,
        ).normalized(),
        issues = issues.distinct(),
    )

    /**
     * Picks one key by priority. Example: [ActionAlreadyInFlight, MissingOwnerSession] yields
     * OwnerSessionRequired because the session check comes first.
     */
    private fun List<BillingEntitlementStateIssue>.errorCopyKeyFor(): BillingEntitlementErrorCopyKey = when {
        BillingEntitlementStateIssue.MissingOwnerSession in this -> BillingEntitlementErrorCopyKey.OwnerSessionRequired
        BillingEntitlementStateIssue.ActionAlreadyInFlight in this -> BillingEntitlementErrorCopyKey.RequestInFlight
        BillingEntitlementStateIssue.MissingGooglePlayProductId in this -> BillingEntitlementErrorCopyKey.MissingGooglePlayProductId
        BillingEntitlementStateIssue.MissingTransientPurchaseToken in this -> BillingEntitlementErrorCopyKey.MissingTransientPurchaseToken
        BillingEntitlementStateIssue.StoreReadinessMissing in this -> BillingEntitlementErrorCopyKey.StoreReadinessMissing
        BillingEntitlementStateIssue.MissingRoutePlan in this ||
            BillingEntitlementStateIssue.ParkedByContract in this -> BillingEntitlementErrorCopyKey.ContractBlocked
        else -> BillingEntitlementErrorCopyKey.RequestFailed
    }

    /**
     * Copies the endpoint and execution boundary from the metadata's route plan for the intent, so
     * endpoints are defined in one place.
     */
    private fun actionPlan(
        action: BillingEntitlementAction,
        routeIntent: BillingEntitlementRouteIntent,
        requestFields: Set<String> = emptySet(),
    ): BillingEntitlementActionPlan {
        val routePlan = BillingEntitlementMetadata.planFor(routeIntent)
        return BillingEntitlementActionPlan(
            action = action,
            routeIntent = routeIntent,
            endpoint = routePlan.endpoint,
            executionBoundary = routePlan.executionBoundary,
            requestFields = requestFields,
        )
    }

    /**
     * The when has no else branch, so it must name every action. Refresh and restore actions must
     * send no body and no fields; verification must send JSON with exactly the allowed verify
     * fields; local actions never count as mismatches.
     */
    private fun BillingEntitlementActionPlan.hasUnexpectedBodyKind(): Boolean = when (action) {
        BillingEntitlementAction.RefreshPlans,
        BillingEntitlementAction.RefreshCurrentSubscription,
        BillingEntitlementAction.RefreshEntitlements,
        BillingEntitlementAction.RefreshInvoices,
        BillingEntitlementAction.RefreshPaymentMethodsSupported,
        BillingEntitlementAction.RestoreAccountSubscription,
        BillingEntitlementAction.RestoreGooglePlayPurchases -> {
            endpoint.bodyKind != BodyKind.None || requestFields.isNotEmpty()
        }
        BillingEntitlementAction.VerifyGooglePlayPurchase -> {
            endpoint.bodyKind != BodyKind.Json || requestFields != BillingEntitlementMetadata.allowedGooglePlayVerifyRequestFields
        }
        BillingEntitlementAction.ShowLocalFallback,
        BillingEntitlementAction.DismissError,
        BillingEntitlementAction.ClearForSessionChange -> false
    }

    /**
     * Example: a GET endpoint yields "GET " followed by its path, the form used to compare against
     * the metadata's parked signatures.
     */
    private val EndpointSpec.signature: String
        get() = "${method.name} $path"

    /**
     * Actions whose in-flight status makes appGateState report Loading; refreshing plans, invoices
     * or payment methods does not affect the gate.
     */
    private val EntitlementGateActions: Set<BillingEntitlementAction> = setOf(
        BillingEntitlementAction.RefreshCurrentSubscription,
        BillingEntitlementAction.RefreshEntitlements,
        BillingEntitlementAction.RestoreAccountSubscription,
        BillingEntitlementAction.VerifyGooglePlayPurchase,
        BillingEntitlementAction.RestoreGooglePlayPurchases,
    )

    /**
     * Minimum field names validateContract requires in sensitiveResponseFields; removing any from
     * either list produces MissingSensitiveRedaction.
     */
    private val RequiredSensitiveFields: Set<String> = setOf(
        "backendMessage",
        "errorMessage",
        "invoiceNumber",
        "orderId",
        "paymentId",
        "paymentMethod",
        "planCode",
        "priceAmountMinor",
        "productId",
        "providerPaymentId",
        "purchaseToken",
        "receipt",
        "subscriberId",
        "subscriptionId",
        "transactionId",
        "userId",
    )
}
