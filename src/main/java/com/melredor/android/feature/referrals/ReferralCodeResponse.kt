package com.melredor.android.feature.referrals

/** The viewer's referral code, as issued by the server. */
data class ReferralCodeResponse(
    val code: String,
)
