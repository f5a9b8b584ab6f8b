package com.melredor.android.ui.design

import androidx.compose.ui.graphics.Color

// One quick action: a glyph, a label, the tile's colour, and a route.
data class MelreDorQuickAction(
    val glyph: String,
    val label: String,
    val color: Color,
    val route: String,
)
