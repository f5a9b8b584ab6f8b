/*
 * Triggers the portal surface load from a suspending, scope-bound context by calling
 * viewModel.load().
 */
package com.melredor.android.ui.portal

import com.melredor.android.feature.portal.PortalSurfaceViewModel
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.portalSurfaceLoadEffect(viewModel: PortalSurfaceViewModel) {
    viewModel.load()
}
