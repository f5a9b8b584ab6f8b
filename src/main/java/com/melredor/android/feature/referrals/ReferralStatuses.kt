package com.melredor.android.feature.referrals

object ReferralStatuses {
    /** A referral code as entered: trimmed, upper-case letters and digits, dashes inside. */
    val CODE_FORMAT = Regex("[A-Z0-9][A-Z0-9-]{2,30}[A-Z0-9]")
}
