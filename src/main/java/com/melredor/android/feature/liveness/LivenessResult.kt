/*
 * Response returned after a liveness selfie is submitted for a session.
 */
package com.melredor.android.feature.liveness

data class LivenessResult(val sessionId: String, val status: String, val score: Int?)
