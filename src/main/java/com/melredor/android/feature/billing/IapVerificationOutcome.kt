package com.melredor.android.feature.billing

sealed interface IapVerificationOutcome {
    /**
     * acknowledged is false when the acknowledger returned false; summarize counts that as
     * unacknowledged.
     */
    data class Verified(val subscription: BillingSubscription, val acknowledged: Boolean) : IapVerificationOutcome

    /** Token already verified by this coordinator; skipped. */
    object AlreadyVerified : IapVerificationOutcome

    data class Pending(val productId: String) : IapVerificationOutcome

    /** Verification failed; [message] says why. */
    data class Failed(val message: String) : IapVerificationOutcome
}
