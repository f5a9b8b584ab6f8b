package com.melredor.android.core.notifications

/**
 * A null contactField means no address field is paired with the channel.
 */
data class NotificationPreferenceChannelMetadata(
    val channel: NotificationPreferenceChannel,
    val enabledField: NotificationPreferenceField,
    val contactField: NotificationPreferenceContactPoint? = null,
)
