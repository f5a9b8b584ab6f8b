/*
 * Wraps viewModel.load() as a no-argument callback and runs it directly, without a coroutine
 * scope.
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalSurfaceViewModel

internal class PortalSurfaceLoadAction(
    private val viewModel: PortalSurfaceViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
