package com.melredor.android.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPrimaryButton

/**
 * The back button is the only way out of this screen.
 */
@Composable
private fun FeatureUnavailableScreen(onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MelreDorPalette.Canvas)
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        MelreDorCard {
            Column(
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.feature_unavailable_title),
                    style = MaterialTheme.typography.headlineSmall,
                    color = MelreDorPalette.Ink
                )
                Text(
                    text = stringResource(R.string.feature_unavailable_body),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.Muted
                )
                MelreDorPrimaryButton(
                    text = stringResource(R.string.action_back),
                    onClick = onBack
                )
            }
        }
    }
}

/**
 * It takes no callbacks, so the user can't leave this screen from here.
 */
@Composable
private fun PlatformRuntimeLoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MelreDorPalette.Canvas)
            .padding(20.dp),
        contentAlignment = Alignment.Center
    ) {
        MelreDorCard {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                CircularProgressIndicator(color = MelreDorPalette.Ocean)
                Text(
                    text = stringResource(R.string.status_platform_runtime_loading),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.Muted
                )
            }
        }
    }
}

/**
 * Each route string has to be unique, or two destinations would resolve to the same screen.
 */
private sealed class AppDestination(val route: String) {
    data object CharacterFlow : AppDestination("character-flow")
    data object Home : AppDestination("home")
    data object World : AppDestination("world")
    data object Events : AppDestination("events")
    data object Profile : AppDestination("profile")
}

/**
 * The "{characterId}" placeholder must be filled in before navigating. The extra segment keeps
 * this route distinct from the plain "profile" route.
 */
private const val characterOverviewRoute = "profile/{characterId}"

/**
 * Both routes carry the same "{characterId}" argument under the "character/" prefix, so one id
 * serves both detail tabs.
 */
private sealed class CharacterDetailDestination(val route: String) {
    data object Info : CharacterDetailDestination("character/{characterId}/info")
    data object Quests : CharacterDetailDestination("character/{characterId}/quests")
}

/**
 * labelResId is a string resource id, resolved at display time.
 */
private data class AppRouteSpec(
    val destination: AppDestination,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val labelResId: Int
)

/**
 * Maps the flag to one of only two group values: true gives "quest_board", false gives "timeline".
 */
private val Boolean.abTestingGroupValue: String
    get() = if (this) "quest_board" else "timeline"
