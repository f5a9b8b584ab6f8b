package com.melredor.android.feature.security

/**
 * What Security Center renders.
 */
sealed interface SecurityCenterState {
    /** The posture read is still in flight, or hasn't happened yet. */
    object Loading : SecurityCenterState

    /** One reading per factor (see [SecurityPosture]). */
    data class Ready(val posture: SecurityPosture) : SecurityCenterState
}
