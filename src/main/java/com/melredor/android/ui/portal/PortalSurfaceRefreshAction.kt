/*
 * Handles a refresh request by passing a load action, with the given scope, to
 * portalSurfaceScreenRun.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalSurfaceViewModel
import kotlinx.coroutines.CoroutineScope

internal class PortalSurfaceRefreshAction(
    private val viewModel: PortalSurfaceViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // Builds a new load action on every call, so a refresh always reloads.
        portalSurfaceScreenRun(scope, PortalSurfaceRefreshLoadAction(viewModel))
    }
}
