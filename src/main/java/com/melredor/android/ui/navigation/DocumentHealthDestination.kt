/*
 * Compose destination that ignores its back-stack entry and renders DocumentHealthScreen from the
 * container's documents repository, passing no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.dochealth.DocumentHealthScreen

internal class DocumentHealthDestination(private val container: AppContainer) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") route: NavBackStackEntry) {
        DocumentHealthScreen(container.documentsRepository)
    }
}
