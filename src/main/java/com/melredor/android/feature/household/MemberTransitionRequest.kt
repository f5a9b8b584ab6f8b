/*
 * Wraps one target member status, sent as a plain string rather than a MemberStatus.
 */
package com.melredor.android.feature.household

data class MemberTransitionRequest(
    val status: String,
)
