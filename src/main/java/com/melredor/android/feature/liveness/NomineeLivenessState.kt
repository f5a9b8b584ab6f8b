/*
 * States of one nominee liveness attempt, set by the view model as start and submit progress.
 */
package com.melredor.android.feature.liveness

sealed interface NomineeLivenessState {
    data object Idle : NomineeLivenessState
    data object Starting : NomineeLivenessState
    data class Ready(val session: LivenessSession) : NomineeLivenessState
    data class Submitting(val session: LivenessSession) : NomineeLivenessState
    data class Completed(val result: LivenessResult) : NomineeLivenessState
    /**
     * The session is null when the failure came before a session existed; otherwise it is kept so
     * a retry can reuse it.
     */
    data class Failed(val message: String, val session: LivenessSession?) : NomineeLivenessState
}
