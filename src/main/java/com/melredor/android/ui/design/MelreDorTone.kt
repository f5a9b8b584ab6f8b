/*
 * Maps each tone constant to three palette colors (tint, icon and text) through getters that
 * switch on the constant and hold no state. The pairings are uneven: Navy takes its tint from
 * brandTeal and its foreground from onBrand, while Green and Gold draw text from brandMint and
 * accent.
 */
package com.melredor.android.ui.design

import androidx.compose.ui.graphics.Color

/**
 * Each getter's when is an expression with no else branch, so a new constant fails to compile
 * until all three map it.
 */
enum class MelreDorTone {
    Blue,
    Navy,
    Green,
    Orange,
    Red,
    Purple,
    Teal,
    Gold,
    Gray;

    val tint: Color
        get() = when (this) {
            Blue -> MelreDorPalette.tint
            // brandTeal serves as Navy's tint here but as Blue's icon and text below.
            Navy -> MelreDorPalette.brandTeal
            Green -> MelreDorPalette.toneSuccessTint
            Orange -> MelreDorPalette.toneWarningTint
            Red -> MelreDorPalette.toneRedTint
            Purple -> MelreDorPalette.tonePurpleTint
            Teal -> MelreDorPalette.toneTealTint
            Gold -> MelreDorPalette.toneGoldTint
            // Gray pairs track as tint with muted for both icon and text.
            Gray -> MelreDorPalette.track
        }

    val icon: Color
        get() = when (this) {
            Blue -> MelreDorPalette.brandTeal
            Navy -> MelreDorPalette.onBrand
            Green -> MelreDorPalette.toneSuccess
            Orange -> MelreDorPalette.toneWarning
            Red -> MelreDorPalette.toneRed
            Purple -> MelreDorPalette.tonePurple
            Teal -> MelreDorPalette.toneTeal
            Gold -> MelreDorPalette.toneGold
            Gray -> MelreDorPalette.muted
        }

    val text: Color
        get() = when (this) {
            Blue -> MelreDorPalette.brandTeal
            Navy -> MelreDorPalette.onBrand
            Green -> MelreDorPalette.brandMint
            Orange -> MelreDorPalette.toneWarningText
            Red -> MelreDorPalette.toneRedText
            Purple -> MelreDorPalette.tonePurple
            Teal -> MelreDorPalette.toneTeal
            Gold -> MelreDorPalette.accent
            Gray -> MelreDorPalette.muted
        }
}
