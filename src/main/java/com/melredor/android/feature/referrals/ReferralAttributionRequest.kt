package com.melredor.android.feature.referrals

/** Names the friend's code that brought the viewer in. */
internal data class ReferralAttributionRequest(
    val code: String,
)
