/*
 * Holds the four connection lists and the link targets as one value; each list has its own
 * unavailable flag, so a failed source stays distinct from an empty one.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

/**
 * The four connection lists plus the link targets. Each list has its own
 * "unavailable" flag.
 */
data class LegacyConnectionsSnapshot(
    val links: List<LegacyObjectLinkResponse> = emptyList(),
    val linksUnavailable: Boolean = false,
    val documents: List<LegacyDocumentLinkResponse> = emptyList(),
    val documentsUnavailable: Boolean = false,
    val relationships: List<LegacyRelationshipResponse> = emptyList(),
    val relationshipsUnavailable: Boolean = false,
    val deliveries: List<LegacyMessageDeliveryResponse> = emptyList(),
    val deliveriesUnavailable: Boolean = false,
    val linkable: List<LegacyLinkTarget> = emptyList(),
) {
    /**
     * True only when all four flags are set; the linkable list is not checked.
     */
    val isFullyUnavailable: Boolean
        get() = linksUnavailable && documentsUnavailable && relationshipsUnavailable && deliveriesUnavailable

    /**
     * Looks only at the four lists, so a default snapshot is empty but not unavailable.
     */
    val isEmpty: Boolean
        get() = links.isEmpty() && documents.isEmpty() && relationships.isEmpty() && deliveries.isEmpty()
}
