/*
 * Holds one recipient's disclosure items; releasedCount is recomputed on every access.
 */
package com.melredor.android.feature.simulation

data class RecipientPreview(
    val recipientId: String?,
    val items: List<DisclosurePreview>,
) {
    val releasedCount: Int get() = items.count { it.released }
}
