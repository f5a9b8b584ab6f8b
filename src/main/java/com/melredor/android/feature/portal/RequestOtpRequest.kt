/*
 * Nominee and user ids are required; channel defaults to null when not given.
 */
package com.melredor.android.feature.portal

data class RequestOtpRequest(
    val nomineeId: String,
    val userId: String,
    val channel: String? = null
)
