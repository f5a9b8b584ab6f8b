package com.melredor.android.feature.stepup

/**
 * Body of a step-up challenge: the MFA code plus an optional device id.
 */
data class StepUpChallengeRequest(val mfaCode: String, val deviceId: String? = null)
