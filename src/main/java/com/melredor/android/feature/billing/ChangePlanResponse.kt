/*
 * All three fields are nullable and default to null.
 */
package com.melredor.android.feature.billing

data class ChangePlanResponse(
    val mode: String? = null,
    val session: CheckoutSessionResponse? = null,
    val subscription: BillingSubscription? = null,
)
