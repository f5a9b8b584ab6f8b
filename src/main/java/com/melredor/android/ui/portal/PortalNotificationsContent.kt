/*
 * Renders the portal notifications section inside a Column. With no notifications it shows a gray
 * note. Otherwise it builds one row per notification and shows them all in a single card. Tapping
 * an unread row triggers PortalNotificationAction, which marks it read through the view model. Any
 * action message is then shown as a red alert banner.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.PortalNotificationsContent(
    content: PortalSurfaceContent,
    viewModel: PortalSurfaceViewModel,
    scope: CoroutineScope,
) {
    // The empty note and the rows card are alternatives, so exactly one of them appears.
    if (content.notifications.isEmpty()) {
        MelreDorNote(
            stringResource(R.string.portal_surface_notifications_empty),
            tone = MelreDorTone.Gray,
        )
    } else {
        // Rows keep the order of content.notifications; a row without a title uses the untitled
        // string, and one without a body shows createdAt.
        val destination = ArrayList<MelreDorRowItem>()
        for (notification in content.notifications) {
            // Unread notifications get a badge and a tap action that marks them read.
            destination.add(
                MelreDorRowItem(
                    notification.title
                        ?: stringResource(R.string.portal_surface_notification_untitled),
                    notification.body ?: notification.createdAt,
                    MelreDorIcon.BELL,
                    null,
                    if (notification.unread) MelreDorTone.Orange else MelreDorTone.Gray,
                    null,
                    null,
                    null,
                    if (notification.unread) stringResource(R.string.portal_surface_unread) else null,
                    MelreDorTone.Orange,
                    false,
                    onClick = if (notification.unread) PortalNotificationAction(viewModel, notification, scope) else null,
                )
            )
        }
        // All rows go into one card rather than one card per notification.
        MelreDorRowsCard(
            destination,
        )
    }
    // This banner sits outside the if/else, so it appears whether or not there are notifications.
    content.actionMessage?.let { message ->
        MelreDorBanner(
            message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
}
