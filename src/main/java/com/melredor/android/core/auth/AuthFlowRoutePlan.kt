/*
 * Holds an ordered step list with the current screen and route; a null screen marks the plan
 * complete, whatever the route.
 */
package com.melredor.android.core.auth

data class AuthFlowRoutePlan(
    val currentScreenId: AuthFlowScreenId?,
    val currentRoute: String?,
    val steps: List<AuthFlowRouteStep>,
) {
    val isComplete: Boolean = currentScreenId == null
}
