package com.melredor.android.ui.billing

import android.content.Context
import com.melredor.android.feature.billing.IapPurchaseSummary

/**
 * One line for a summary of verified purchases: a failure is told first, then pending purchases,
 * then what is now active.
 */
@Suppress("UNUSED_PARAMETER")
internal fun purchaseSummaryMessage(context: Context, summary: IapPurchaseSummary): String = when {
    summary.failed > 0 -> summary.firstFailureMessage ?: "MelreDor could not confirm your purchase."
    summary.pending > 0 -> "Your purchase is pending with Google Play. It activates once the payment completes."
    summary.entitled > 0 -> {
        val plan = summary.subscription?.planCode?.takeIf { it.isNotBlank() }
        if (plan != null) "Your $plan subscription is active." else "Your subscription is active."
    }
    else -> "There was no purchase to confirm."
}
