/*
 * Holds one Vehicle with its documents, plus a flag when documents are unavailable, as a
 * VehiclesState.
 */
package com.melredor.android.feature.legacy

data class VehicleDetailContent(
    val vehicle: Vehicle,
    val documents: List<VehicleDocument>,
    val documentsUnavailable: Boolean,
) : VehiclesState
