package com.melredor.android.feature.referrals

/** The viewer's code, null until one is issued, and the signups it has brought in. */
data class ReferralOverview(
    val code: String? = null,
    val signups: List<ReferredSignup> = emptyList(),
)
