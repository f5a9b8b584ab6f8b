/*
 * Builds the app's Material 3 theme from two fixed color schemes and the shared typography,
 * choosing light or dark from one flag that defaults to the system setting. The same flag drives
 * MelreDorPalette, so both color sources switch together, and content inside reads its colors from
 * MaterialTheme.
 */
package com.melredor.android.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.melredor.android.ui.design.MelreDorPalette

/**
 * onPrimaryContainer repeats primary and onSecondaryContainer repeats secondary, so text on each
 * container uses that accent color itself; roles not set here keep lightColorScheme's defaults.
 */
private val MelreDorLightColors = lightColorScheme(
    primary = Color(0xFF004C8F),
    onPrimary = Color(0xFFFFFFFF),
    primaryContainer = Color(0xFFEAF1F9),
    onPrimaryContainer = Color(0xFF004C8F),
    secondary = Color(0xFF90681F),
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = Color(0xFFFBF3E3),
    onSecondaryContainer = Color(0xFF90681F),
    background = Color(0xFFF2F5F9),
    onBackground = Color(0xFF0F1B2D),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF0F1B2D),
    surfaceVariant = Color(0xFFEDF1F6),
    onSurfaceVariant = Color(0xFF5A6B80),
    error = Color(0xFFC62828),
    onError = Color(0xFFFFFFFF),
    outline = Color(0xFF7490AF),
    outlineVariant = Color(0xFFE3E9F0),
)

/**
 * Sets the same roles as the light scheme with the same container pairing; onPrimary, onSecondary
 * and onError share one value, as do onBackground and onSurface.
 */
private val MelreDorDarkColors = darkColorScheme(
    primary = Color(0xFF6FB4EC),
    onPrimary = Color(0xFF0F1B2D),
    primaryContainer = Color(0xFF16283A),
    onPrimaryContainer = Color(0xFF6FB4EC),
    secondary = Color(0xFFDFAE55),
    onSecondary = Color(0xFF0F1B2D),
    secondaryContainer = Color(0xFF2A2113),
    onSecondaryContainer = Color(0xFFDFAE55),
    background = Color(0xFF0B1118),
    onBackground = Color(0xFFE6EDF5),
    surface = Color(0xFF151E28),
    onSurface = Color(0xFFE6EDF5),
    surfaceVariant = Color(0xFF1C2733),
    onSurfaceVariant = Color(0xFF9AACC0),
    error = Color(0xFFF0736E),
    onError = Color(0xFF0F1B2D),
    outline = Color(0xFF4F6A8C),
    outlineVariant = Color(0xFF233040),
)

/**
 * Passing darkTheme explicitly overrides the system setting for everything inside content.
 */
@Composable
fun MelreDorTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // This runs on every recomposition with the same flag that picks the color scheme below, so
    // MelreDorPalette and MaterialTheme agree on light or dark.
    MelreDorPalette.install(darkTheme)
    // Typography is identical in both modes; only the color scheme changes with the flag.
    MaterialTheme(
        colorScheme = if (darkTheme) MelreDorDarkColors else MelreDorLightColors,
        typography = MelreDorTypography,
        content = content,
    )
}
