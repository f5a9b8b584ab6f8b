/*
 * Result of checking one route request against its required guards.
 */
package com.melredor.android.core.shell

data class CoreShellRouteDecision(
    val route: CoreShellRouteSpec?,
    val fallback: CoreShellFallback,
    val fallbackRoute: String?,
    val missingGuards: Set<CoreShellLocalGuard>
) {
    /**
     * Needs both a resolved route and fallback None; a route with fallback Paywall is still
     * denied.
     */
    val isAllowed: Boolean = route != null && fallback == CoreShellFallback.None
}
