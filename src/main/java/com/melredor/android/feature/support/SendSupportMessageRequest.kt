/*
 * Carries the non-null text body of one support message to send.
 */
package com.melredor.android.feature.support

data class SendSupportMessageRequest(
    val body: String,
)
