/*
 * Defines route strings for top-level and per-character screens, pairs a destination with icons
 * and a label resource, and maps a Boolean to an A/B testing group name.
 */
package com.melredor.android.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

private sealed class AppDestination(val route: String) {
    data object CharacterFlow : AppDestination("character-flow")
    data object Home : AppDestination("home")
    data object World : AppDestination("world")
    data object Events : AppDestination("events")
    data object Profile : AppDestination("profile")
}

/**
 * The {characterId} segment is a placeholder that receives a concrete id when navigating.
 */
private const val characterOverviewRoute = "profile/{characterId}"

/**
 * Both routes share the {characterId} placeholder, so one id addresses a character's info and
 * quests screens.
 */
private sealed class CharacterDetailDestination(val route: String) {
    data object Info : CharacterDetailDestination("character/{characterId}/info")
    data object Quests : CharacterDetailDestination("character/{characterId}/quests")
}

private data class AppRouteSpec(
    val destination: AppDestination,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val labelResId: Int
)

/**
 * true yields "quest_board", false yields "timeline".
 */
private val Boolean.abTestingGroupValue: String
    get() = if (this) "quest_board" else "timeline"
