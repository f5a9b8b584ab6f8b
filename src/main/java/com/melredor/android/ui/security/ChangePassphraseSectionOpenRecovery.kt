/*
 * A callback that passes the fixed "recovery" route to the caller's navigation function.
 */
package com.melredor.android.ui.security

private class ChangePassphraseSectionOpenRecovery(
    private val onOpenRoute: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenRoute("recovery")
    }
}
