/*
 * Reusable click callback that sends the "nominees" route to onNavigate.
 */
package com.melredor.android.ui.dashboard

internal class NavigateToNominees(
    private val onNavigate: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate("nominees")
    }
}
