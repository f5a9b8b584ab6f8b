/*
 * Marks one notification as read through the view model.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalNotificationDto
import com.melredor.android.feature.portal.PortalSurfaceViewModel

internal class PortalNotificationMarkReadAction(
    private val viewModel: PortalSurfaceViewModel,
    private val notification: PortalNotificationDto,
) : () -> Unit {
    override fun invoke() {
        // Only the notification's id is passed on, so the rest of the notification data plays no
        // part here.
        viewModel.markRead(notification.id)
    }
}
