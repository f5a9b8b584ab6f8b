package com.melredor.android.feature.referrals

/** A signup attributed to one of the viewer's referrals. */
data class ReferredSignup(
    val id: String,
    val status: String? = null,
    val attributedAt: String? = null,
)
