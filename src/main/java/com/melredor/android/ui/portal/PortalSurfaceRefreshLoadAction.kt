/*
 * Reloads the portal surface through the view model; PortalSurfaceRefreshAction passes it to
 * portalSurfaceScreenRun.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalSurfaceViewModel

internal class PortalSurfaceRefreshLoadAction(
    private val viewModel: PortalSurfaceViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
