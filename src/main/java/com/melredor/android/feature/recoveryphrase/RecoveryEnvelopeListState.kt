/*
 * Loading and Error list states; RecoveryEnvelopeListContent implements this interface as the
 * loaded state.
 */
package com.melredor.android.feature.recoveryphrase

sealed interface RecoveryEnvelopeListState {
    object Loading : RecoveryEnvelopeListState

    data class Error(
        val message: String,
        val offline: Boolean = false,
        val traceId: String? = null,
    ) : RecoveryEnvelopeListState
}
