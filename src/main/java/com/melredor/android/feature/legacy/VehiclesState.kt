/*
 * Sealed state hierarchy implemented by Loading, Error and VehiclesContent.
 */
package com.melredor.android.feature.legacy

sealed interface VehiclesState {
    object Loading : VehiclesState
    /**
     * Omitting offline gives false.
     */
    data class Error(
        val message: String,
        val offline: Boolean = false,
    ) : VehiclesState
}
