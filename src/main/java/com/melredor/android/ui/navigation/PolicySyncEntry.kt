/*
 * Shows the policy sync screen with the container's policy repository as its only input. The back
 * stack entry is accepted but never read.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.policysync.PolicySyncScreen

internal class PolicySyncEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) =         PolicySyncScreen(container.policyRepository)
}
