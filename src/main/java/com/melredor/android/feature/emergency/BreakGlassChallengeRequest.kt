package com.melredor.android.feature.emergency

/** Asks for a break-glass nonce for the owner named by [userId]. */
data class BreakGlassChallengeRequest(val userId: String)
