/*
 * Renders a settings card of five navigation rows, covering notifications, notification
 * preferences, devices, push devices and developer options. Each row passes its string resources,
 * icon, tone and route string to navRow together with the onOpenRoute callback. The class keeps no
 * state, and the order of the list sets the order of the rows on screen.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.design.MelreDorTone

internal class NotificationNavBlock(
    private val onOpenRoute: (String) -> Unit
) {
    @Composable
    fun ColumnScope.Content() {
        MelreDorRowsCard(
            items = listOf(
                navRow(R.string.section_notifications, R.string.settings_row_notifications_body, MelreDorIcon.BELL, MelreDorTone.Blue, "notifications", onOpenRoute),
                navRow(R.string.section_notification_preferences, R.string.settings_row_notification_prefs_body, MelreDorIcon.MAIL, MelreDorTone.Teal, "notificationpreferences", onOpenRoute),
                navRow(R.string.section_devices, R.string.settings_row_devices_body, MelreDorIcon.PHONE, MelreDorTone.Green, "devices", onOpenRoute),
                navRow(R.string.section_push_devices, R.string.settings_row_push_devices_body, MelreDorIcon.BELL, MelreDorTone.Gray, "pushdevices", onOpenRoute),
                navRow(R.string.section_developer, R.string.settings_row_developer_body, MelreDorIcon.GRID, MelreDorTone.Gray, "developer", onOpenRoute)
            )
        )
    }
}
