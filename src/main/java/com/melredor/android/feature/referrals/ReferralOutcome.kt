package com.melredor.android.feature.referrals

/** How registering a friend's referral code ended; [message] is what the user is shown. */
sealed class ReferralOutcome(val message: String) {
    object Success : ReferralOutcome("Referral recorded.")

    /** The server looked at the code and refused it. */
    class AttributionRejected(val reason: String) : ReferralOutcome(reason)

    /** The request itself failed, so nothing was decided. */
    class Failed(message: String) : ReferralOutcome(message)
}
