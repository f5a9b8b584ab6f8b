/*
 * Holds two vehicle lists as the loaded case of VehiclesState.
 */
package com.melredor.android.feature.legacy

data class VehiclesContent(
    val vehicles: List<Vehicle>,
    val needingAttention: List<Vehicle>,
) : VehiclesState
