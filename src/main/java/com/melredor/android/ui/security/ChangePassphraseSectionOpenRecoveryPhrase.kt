/*
 * A callback that navigates to the route built by AppDestination.recoveryPhraseRoute, always
 * passing true.
 */
package com.melredor.android.ui.security

import com.melredor.android.feature.navigation.AppDestination

internal class ChangePassphraseSectionOpenRecoveryPhrase(
    private val onOpenRoute: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onOpenRoute(AppDestination.recoveryPhraseRoute(true))
    }
}
