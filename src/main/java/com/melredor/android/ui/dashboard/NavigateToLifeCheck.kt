/*
 * Reusable click callback that sends the "lifecheck" route to onNavigate.
 */
package com.melredor.android.ui.dashboard

internal class NavigateToLifeCheck(
    private val onNavigate: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate("lifecheck")
    }
}
