/*
 * Holds one notification's display state, computing trimmed text with fallbacks on each read.
 */
package com.melredor.android.core.notifications

data class NotificationCenterItemState(
    val id: Long,
    val type: String,
    val title: String,
    val body: String? = null,
    val isRead: Boolean,
    val createdAt: String,
) {
    /**
     * Construction throws IllegalArgumentException for an id of zero or less, or a whitespace-only
     * createdAt.
     */
    init {
        require(id > 0L) { "Notification id must be positive." }
        require(createdAt.trim().isNotEmpty()) { "Notification createdAt must not be blank." }
    }

    /**
     * For example, " alert " becomes ALERT, and a blank type becomes UNKNOWN.
     */
    val normalizedType: String
        get() = type.trim().uppercase().ifBlank { UnknownType }

    /**
     * Never blank, since normalizedType is never blank.
     */
    val displayTitle: String
        get() = title.trim().ifBlank { normalizedType }

    val displayBody: String?
        get() = body?.trim()?.takeIf { it.isNotEmpty() }

    companion object {
        const val UnknownType = "UNKNOWN"
    }
}
