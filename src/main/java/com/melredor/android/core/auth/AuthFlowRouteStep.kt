/*
 * Pairs one screen spec with its state, as an entry in a route plan's step list.
 */
package com.melredor.android.core.auth

data class AuthFlowRouteStep(
    val screen: AuthFlowScreenSpec,
    val state: AuthFlowStepState,
)
