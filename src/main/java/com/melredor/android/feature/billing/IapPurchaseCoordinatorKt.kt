/*
 * Folds verification outcomes into one count summary, which restore reads to choose its result.
 */
@file:JvmName("IapPurchaseCoordinatorKt")

package com.melredor.android.feature.billing

/**
 * Keeps only the first failure message and the first verified subscription. For example,
 * [Verified(acknowledged=false), Failed("a"), Failed("b")] gives verified 1, unacknowledged 1,
 * failed 2 and message "a".
 */
fun List<IapVerificationOutcome>.summarize(): IapPurchaseSummary =
    fold(IapPurchaseSummary()) { acc, outcome ->
        when (outcome) {
            is IapVerificationOutcome.Verified -> acc.copy(
                verified = acc.verified + 1,
                unacknowledged = acc.unacknowledged + if (outcome.acknowledged) 0 else 1,
                subscription = acc.subscription ?: outcome.subscription,
            )
            is IapVerificationOutcome.AlreadyVerified -> acc.copy(alreadyOwned = acc.alreadyOwned + 1)
            is IapVerificationOutcome.Pending -> acc.copy(pending = acc.pending + 1)
            is IapVerificationOutcome.Failed -> acc.copy(
                failed = acc.failed + 1,
                firstFailureMessage = acc.firstFailureMessage ?: outcome.message,
            )
        }
    }
