/*
 * Holds one excluded surface and validates it on construction, throwing IllegalArgumentException
 * if the title or notes are blank or no endpoint family is WebAdmin, BackendInternal,
 * MobileEnhanced or Ambiguous.
 */
package com.melredor.android.core.feature

import com.melredor.android.core.network.EndpointFamily

data class MelreDorExcludedSurface(
    val id: MelreDorExcludedSurfaceId,
    val title: String,
    val endpointFamilies: Set<EndpointFamily>,
    val notes: String
) {
    init {
        require(title.isNotBlank()) { "Excluded surface title must be stable and readable." }
        // One matching family is enough; an empty set always fails.
        require(endpointFamilies.any {
            it == EndpointFamily.WebAdmin ||
                it == EndpointFamily.BackendInternal ||
                it == EndpointFamily.MobileEnhanced ||
                it == EndpointFamily.Ambiguous
        }) {
            "$id should explain why it is excluded from customer native scope."
        }
        require(notes.isNotBlank()) { "$id must explain the exclusion boundary." }
    }
}
