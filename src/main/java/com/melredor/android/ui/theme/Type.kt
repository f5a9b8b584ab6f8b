/*
 * Defines the text styles for the app's Material 3 typography and bundles them into
 * MelreDorTypography, which the theme passes to MaterialTheme. Display and headline styles are
 * bold and use MelreDorDisplayFamily. Title, body and label styles set only size, weight and line
 * height and leave the font family unset.
 */
package com.melredor.android.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Currently the platform default family, so display and headline styles differ from the rest only
 * by size and weight; changing this value restyles those six styles together.
 */
val MelreDorDisplayFamily = FontFamily.Default

private val displayLarge = TextStyle(fontSize = 27.sp, fontWeight = FontWeight.Bold, fontFamily = MelreDorDisplayFamily, lineHeight = 34.sp)
private val displayMedium = TextStyle(fontSize = 26.sp, fontWeight = FontWeight.Bold, fontFamily = MelreDorDisplayFamily, lineHeight = 34.sp)
private val displaySmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFamily = MelreDorDisplayFamily, lineHeight = 32.sp)
private val headlineLarge = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = MelreDorDisplayFamily, lineHeight = 30.sp)
private val headlineMedium = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = MelreDorDisplayFamily, lineHeight = 28.sp)
/**
 * At 21sp, headlineSmall is larger than headlineMedium's 20sp, so headline sizes do not shrink in
 * slot order; both use a 28sp line height.
 */
private val headlineSmall = TextStyle(fontSize = 21.sp, fontWeight = FontWeight.Bold, fontFamily = MelreDorDisplayFamily, lineHeight = 28.sp)
private val titleLarge = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, lineHeight = 24.sp)
private val titleMedium = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 21.sp)
/**
 * Fractional sizes such as 13.5sp work because sp accepts Double values; titleSmall falls between
 * bodyMedium at 13sp and bodyLarge at 15sp.
 */
private val titleSmall = TextStyle(fontSize = 13.5.sp, fontWeight = FontWeight.Bold, lineHeight = 19.sp)
private val bodyLarge = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 22.sp)
private val bodyMedium = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, lineHeight = 20.sp)
/**
 * The 19sp line height is nearly as tall as bodyMedium's 20sp, which gives the 11.5sp text extra
 * leading.
 */
private val bodySmall = TextStyle(fontSize = 11.5.sp, fontWeight = FontWeight.Normal, lineHeight = 19.sp)
private val labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold, lineHeight = 18.sp)
private val labelMedium = TextStyle(fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, lineHeight = 17.sp)
private val labelSmall = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp)

/**
 * Each of the fifteen styles above fills the Typography slot of the same name.
 */
val MelreDorTypography = Typography(
    displayLarge = displayLarge,
    displayMedium = displayMedium,
    displaySmall = displaySmall,
    headlineLarge = headlineLarge,
    headlineMedium = headlineMedium,
    headlineSmall = headlineSmall,
    titleLarge = titleLarge,
    titleMedium = titleMedium,
    titleSmall = titleSmall,
    bodyLarge = bodyLarge,
    bodyMedium = bodyMedium,
    bodySmall = bodySmall,
    labelLarge = labelLarge,
    labelMedium = labelMedium,
    labelSmall = labelSmall,
)
