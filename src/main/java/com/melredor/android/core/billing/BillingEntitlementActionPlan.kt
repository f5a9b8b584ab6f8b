/*
 * Pairs a routed action with its route intent, endpoint spec and execution boundary, and checks in
 * its constructor that the endpoint fits the billing contract. Any broken rule makes require throw
 * IllegalArgumentException, so an existing plan has already passed every check.
 */
package com.melredor.android.core.billing

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.ResponseShape

data class BillingEntitlementActionPlan(
    val action: BillingEntitlementAction,
    val routeIntent: BillingEntitlementRouteIntent,
    val endpoint: EndpointSpec,
    val executionBoundary: BillingExecutionBoundary,
    val requestFields: Set<String> = emptySet(),
) {
    init {
        require(action.isRouted) { "$action must be a routed billing entitlement action." }
        require(endpoint.family == EndpointFamily.BillingEntitlements) {
            "$action must stay in the billing entitlement endpoint family."
        }
        require(endpoint.authScope == AuthScope.OwnerBearer) {
            "$action must require an authenticated owner bearer token."
        }
        require(endpoint.responseShape == ResponseShape.ApiEnvelope) {
            "$action must keep the backend ApiEnvelope response shape."
        }
        // Only VerifyGooglePlayPurchase may carry a JSON body, and its requestFields must equal
        // the allowed verification set exactly; a subset or superset fails.
        if (action == BillingEntitlementAction.VerifyGooglePlayPurchase) {
            require(endpoint.bodyKind == BodyKind.Json) {
                "$action must be the only billing planner action with a JSON body."
            }
            require(requestFields == BillingEntitlementMetadata.allowedGooglePlayVerifyRequestFields) {
                "$action may only plan the backend IAP verification fields."
            }
        } else {
            // Every other routed action, such as RefreshInvoices, must be bodyless and keep
            // requestFields empty, which the default already gives.
            require(endpoint.bodyKind == BodyKind.None) {
                "$action must remain bodyless until billing DTOs are verified."
            }
            require(requestFields.isEmpty()) {
                "$action must not declare request fields."
            }
        }
    }
}
