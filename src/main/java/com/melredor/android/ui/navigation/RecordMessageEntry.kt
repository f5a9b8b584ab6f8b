/*
 * Renders the record message destination, giving RecordMessageScreen the documents repository, the
 * document uploader from AppContainer and two navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.memories.RecordMessageScreen

internal class RecordMessageEntry(
    private val container: AppContainer,
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : @Composable ((NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Both callbacks share this entry's platform configuration state and NavHostController and
        // differ only in target: one opens "reveal-rules", the other "documents", each through
        // navigateSingleTop.
        RecordMessageScreen(
            documentsRepository = container.documentsRepository,
            uploader = container.documentUploader,
            onOpenRevealRules = NavigateRevealRulesAction(platformConfigurationDelegate, navController),
            onOpenDocuments = NavigateDocumentsAction(platformConfigurationDelegate, navController),
        )
    }
}
