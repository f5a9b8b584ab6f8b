/*
 * Screen states: Loading, Error with offline and gate-closed flags, and PortalSurfaceContent once
 * loaded.
 */
package com.melredor.android.feature.portal

public sealed interface PortalSurfaceState {

    public object Loading : PortalSurfaceState

    public data class Error(
        val message: String,
        val offline: Boolean = false,
        val gateClosed: Boolean = false,
    ) : PortalSurfaceState
}
