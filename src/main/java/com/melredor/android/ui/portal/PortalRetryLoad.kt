/*
 * Wraps the view model's load call as a no-argument function object.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalSurfaceViewModel

internal class PortalRetryLoad(
    private val viewModel: PortalSurfaceViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
