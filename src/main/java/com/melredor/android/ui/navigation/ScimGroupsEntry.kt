/*
 * Composes the SCIM groups screen for its destination with just the container's SCIM groups
 * repository and no onward navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.scim.ScimGroupsScreen

internal class ScimGroupsEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        ScimGroupsScreen(container.scimGroupsRepository)
    }
}
