/*
 * Holds one portal notification; every field except id may be absent.
 */
package com.melredor.android.feature.portal

data class PortalNotificationDto(
    val id: String,
    val category: String? = null,
    val title: String? = null,
    val body: String? = null,
    val createdAt: String? = null,
    val readAt: String? = null,
) {
    /**
     * A missing readAt means unread.
     */
    val unread: Boolean
        get() = readAt == null
}
