package com.melredor.android.core.notifications

/**
 * A null contactPoint means no address field is paired with the channel.
 */
data class NotificationPreferenceChannelMetadata(
    val channel: NotificationPreferenceChannel,
    val enabledField: NotificationPreferenceField,
    val contactPoint: NotificationPreferenceContactPoint? = null,
)
