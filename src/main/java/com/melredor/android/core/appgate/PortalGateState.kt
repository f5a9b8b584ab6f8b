/*
 * Portal session flag; the default instance is unauthenticated and is used on logout.
 */
package com.melredor.android.core.appgate

data class PortalGateState(
    val isAuthenticated: Boolean = false
)
