/*
 * Fixed dp sizes for the kit's components, held as read-only values on a singleton object that
 * callers read directly; nothing here is computed or changed at runtime.
 */
package com.melredor.android.ui.design

import androidx.compose.ui.unit.dp

/**
 * Component sizes used by the mobile component kit and its screen recipes.
 */
object MelreDorSize {
    val button = 48.dp
    val buttonCompact = 40.dp
    val field = 46.dp
    val searchBar = 44.dp
    val otpBox = 54.dp
    val filterChip = 32.dp
    /**
     * At 22.dp this is below minTouchTarget's 48.dp.
     */
    val statusChip = 22.dp
    val segmented = 40.dp
    /**
     * 6.dp shorter than segmented's 40.dp.
     */
    val segmentedThumb = 34.dp
    val toggleWidth = 44.dp
    val toggleHeight = 26.dp
    val selectionControl = 20.dp
    val row = 66.dp
    val rowDense = 48.dp
    val toggleRow = 52.dp
    val toggleRowWithSub = 62.dp
    val choiceRow = 52.dp
    val choiceRowWithSub = 64.dp
    val timelineStep = 56.dp
    val numberedStep = 62.dp
    val stepBadge = 28.dp
    val quickTileCell = 76.dp
    val quickTile = 42.dp
    val statCard = 92.dp
    val documentCard = 118.dp
    val documentThumb = 62.dp
    val keypadKey = 62.dp
    val avatarRow = 40.dp
    val avatarPerson = 68.dp
    val iconTileRow = 40.dp
    val iconTileStat = 32.dp
    val donut = 108.dp
    /**
     * Stroke width for the 108.dp donut.
     */
    val donutStroke = 12.dp
    val progressBar = 6.dp
    val statusHalo = 104.dp
    val headerPlain = 118.dp
    val headerWithSubtitle = 150.dp
    val headerWithHero = 158.dp
    val headerLight = 96.dp
    val bottomNav = 72.dp
    val heroOverlap = 38.dp
    /**
     * Equal to button height, both 48.dp.
     */
    val minTouchTarget = 48.dp
}
