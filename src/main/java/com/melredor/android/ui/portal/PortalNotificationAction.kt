/*
 * Handles a tap on an unread notification by wrapping the mark-read step for it and handing that
 * to portalSurfaceScreenRun.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalNotificationDto
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import kotlinx.coroutines.CoroutineScope

internal class PortalNotificationAction(
    private val viewModel: PortalSurfaceViewModel,
    private val notification: PortalNotificationDto,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // Builds a new mark-read action on every tap, bound to this notification.
        portalSurfaceScreenRun(scope, PortalNotificationMarkReadAction(viewModel, notification))
    }
}
