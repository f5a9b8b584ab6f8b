package com.melredor.android.ui.readiness

/** Navigates to a fixed route. */
internal class NavigateAction(
    private val onNavigate: (String) -> Unit,
    private val route: String,
) : () -> Unit {
    /**
     * The route is fixed at construction, so every invocation passes the same string.
     */
    override fun invoke() = onNavigate(route)
}
