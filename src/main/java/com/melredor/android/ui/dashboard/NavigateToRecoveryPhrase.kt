/*
 * Reusable click callback that sends the "recoveryphrase" route to onNavigate.
 */
package com.melredor.android.ui.dashboard

internal class NavigateToRecoveryPhrase(
    private val onNavigate: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onNavigate("recoveryphrase")
    }
}
