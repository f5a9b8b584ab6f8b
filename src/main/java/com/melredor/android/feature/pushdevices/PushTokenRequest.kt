/*
 * Carries a push token and an optional platform for registration.
 */
package com.melredor.android.feature.pushdevices

data class PushTokenRequest(val token: String, val platform: String? = null)
