/*
 * Wires the AI Assistant screen into the navigation host by handing it the assistant repository
 * held by the shared app container, with no route arguments.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.melredor.android.app.AppContainer
import com.melredor.android.ui.aiassistant.AiAssistantScreen

/**
 * Mounts the AI Assistant surface.
 */
@Composable
internal fun AppNavHostAiAssistantEntry(
    container: AppContainer,
    @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
) {
    AiAssistantScreen(aiAssistantRepository = container.aiAssistantRepository)
}
