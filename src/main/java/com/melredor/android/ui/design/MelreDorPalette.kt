package com.melredor.android.ui.design

import androidx.compose.ui.graphics.Color

// The brand/status palette as named semantic getters. Value access is a getter, so a palette installed
// through install() takes effect on the next read.
object MelreDorPalette {
    // The active palette, light until install() is called.
    @Volatile
    internal var colors: MelreDorColors = MelreDorLightColorSet
        private set

    // Switches between the dark and the light palette.
    internal fun install(dark: Boolean) {
        // One reference write swaps the whole set, so a reader sees all dark or all light values,
        // never a mix. A plain field is not snapshot state, so this change does not by itself
        // trigger recomposition.
        colors = if (dark) MelreDorDarkColorSet else MelreDorLightColorSet
    }

    // Brand / accent.
    val brandDeep: Color get() = colors.brandDeep
    /**
     * Each getter reads colors at call time. A Color copied into a long-lived val keeps the old
     * palette after install().
     */
    val brandTeal: Color get() = colors.brandTeal
    val brandMint: Color get() = colors.brandMint

    // Neutrals.
    val canvas: Color get() = colors.canvas
    val surface: Color get() = colors.surface
    val ink: Color get() = colors.ink
    val muted: Color get() = colors.muted
    val accent: Color get() = colors.accent
    val fieldBorder: Color get() = colors.fieldBorder

    // Feedback.
    val error: Color get() = colors.error
    val sealedSurface: Color get() = colors.sealedSurface
    val sealedInk: Color get() = colors.sealedInk
    val onBrand: Color get() = colors.onBrand

    // Secondary hierarchy: text weights, borders and the track.
    val text: Color get() = colors.text
    val faint: Color get() = colors.faint
    val faintText: Color get() = colors.faintText
    val border: Color get() = colors.border
    val borderStrong: Color get() = colors.borderStrong
    val track: Color get() = colors.track

    // Neutral surfaces.
    val tint: Color get() = colors.tint
    val tintDeep: Color get() = colors.tintDeep
    val subtle: Color get() = colors.subtle

    // Tone accents, each paired with its tint.
    val toneSuccess: Color get() = colors.toneSuccess
    val toneSuccessTint: Color get() = colors.toneSuccessTint
    val toneWarning: Color get() = colors.toneWarning
    val toneWarningTint: Color get() = colors.toneWarningTint
    val toneDanger: Color get() = colors.toneDanger
    val toneDangerTint: Color get() = colors.toneDangerTint
    val toneRed: Color get() = colors.toneRed
    val toneRedTint: Color get() = colors.toneRedTint
    val tonePurple: Color get() = colors.tonePurple
    val tonePurpleTint: Color get() = colors.tonePurpleTint
    val toneTeal: Color get() = colors.toneTeal
    val toneTealTint: Color get() = colors.toneTealTint
    val toneGold: Color get() = colors.toneGold
    val toneGoldTint: Color get() = colors.toneGoldTint

    // Text tones.
    val toneWarningText: Color get() = colors.toneWarningText
    val toneRedText: Color get() = colors.toneRedText

    // The header bar: its two gradient stops and the colours read on it.
    val headerTop: Color get() = colors.headerTop
    val headerBottom: Color get() = colors.headerBottom
    val onHeader: Color get() = colors.onHeader
    val onHeaderMuted: Color get() = colors.onHeaderMuted

    // Capitalised names some screens read; each is the same getter as its lower-case role. On the
    // JVM both would be getX, so these getters carry their own names.
    @get:JvmName("getInkAlias")
    val Ink: Color get() = colors.ink
    @get:JvmName("getMutedAlias")
    val Muted: Color get() = colors.muted
    @get:JvmName("getCanvasAlias")
    val Canvas: Color get() = colors.canvas
    @get:JvmName("getErrorAlias")
    val Error: Color get() = colors.error
    @get:JvmName("getBorderAlias")
    val Border: Color get() = colors.border
    @get:JvmName("getFaintAlias")
    val Faint: Color get() = colors.faint
    @get:JvmName("getBrandTealAlias")
    val BrandTeal: Color get() = colors.brandTeal
    @get:JvmName("getBrandMintAlias")
    val BrandMint: Color get() = colors.brandMint
    @get:JvmName("getToneDangerAlias")
    val ToneDanger: Color get() = colors.toneDanger
    @get:JvmName("getToneGoldTintAlias")
    val ToneGoldTint: Color get() = colors.toneGoldTint
}
