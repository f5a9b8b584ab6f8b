package com.melredor.android.feature.billing

/** Subscription summary. */
data class BillingSubscription(
    val status: String? = null,
    val planCode: String? = null,
    val provider: String? = null,
    val entitled: Boolean = false,
    val inTrial: Boolean = false,
    val lifetime: Boolean = false,
    val cancelAtPeriodEnd: Boolean = false,
    val daysRemaining: Long = 0,
    val trialEndsAt: String? = null,
    val currentPeriodEnd: String? = null,
    val graceEndAt: String? = null,
    val lastPaymentStatus: String? = null,
    val entitlements: Entitlements? = null,
)
