/*
 * Server-issued liveness session: identifier, upload location and expiry, all kept as strings.
 */
package com.melredor.android.feature.liveness

data class LivenessSession(val sessionId: String, val uploadUrl: String, val expiresAt: String)
