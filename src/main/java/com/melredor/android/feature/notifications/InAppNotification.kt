/*
 * Holds one notification; only id is required, and every other field defaults to null or unread.
 */
package com.melredor.android.feature.notifications

data class InAppNotification(
    val id: Long,
    val userId: String? = null,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    val read: Boolean = false,
    val createdAt: String? = null
)
