/*
 * Hosts the Release Requests screen, passing it the release request repository from the shared app
 * container.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.melredor.android.app.AppContainer
import com.melredor.android.ui.releaserequest.ReleaseRequestsScreen

/**
 * Mounts the Release Requests screen, always writable (read-only flag off).
 */
@Composable
internal fun AppNavHostReleaseRequestsEntry(
    container: AppContainer,
    @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
) {
    // asOwner is fixed to true here, so nothing passed to this route can change it.
    ReleaseRequestsScreen(repository = container.releaseRequestRepository, asOwner = true)
}
