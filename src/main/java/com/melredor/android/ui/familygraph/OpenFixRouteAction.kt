/*
 * Turns a route-taking callback into a no-argument action for one route.
 */
package com.melredor.android.ui.familygraph

internal class OpenFixRouteAction(
    private val onOpenFixRoute: (String) -> Unit,
    private val route: String,
) : () -> Unit {
    override fun invoke() {
        onOpenFixRoute(route)
    }
}
