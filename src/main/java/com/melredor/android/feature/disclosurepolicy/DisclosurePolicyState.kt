/*
 * Loading and error states; DisclosurePolicyContent supplies the loaded state.
 */
package com.melredor.android.feature.disclosurepolicy

sealed interface DisclosurePolicyState {
    object Loading : DisclosurePolicyState
    data class Error(
        val message: String,
        val offline: Boolean = false,
        val traceId: String? = null,
    ) : DisclosurePolicyState
}
