/*
 * Composes the legal heirs screen for its navigation destination, supplying only the container's
 * legal heirs repository and no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.legalheirs.LegalHeirsScreen

internal class LegalHeirsEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        LegalHeirsScreen(container.legalHeirsRepository)
    }
}
