package com.melredor.android.core.appgate

import com.melredor.android.core.session.SessionKind

/**
 * Non-side-effecting gate decision. Callers map [destination] to routes and apply [effects].
 */
data class AppGateDecision(
    val destination: AppGateDestination,
    val rationale: String,
    val effects: Set<AppGateEffect> = emptySet(),
    /** Set when an unknown subscription state must fail open for an otherwise allowed owner flow. */
    val failOpenReason: String? = null,
) {
    /**
     * Null only for HydrationLoading, so callers must handle a decision that has no route to
     * navigate to.
     */
    val route: String? get() = destination.route
    val sourceRoute: String get() = destination.sourceRoute
    val requiredSession: SessionKind? get() = destination.requiredSession
}
