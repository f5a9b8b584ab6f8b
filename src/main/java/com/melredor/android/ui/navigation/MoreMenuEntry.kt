/*
 * Immutable holder pairing a navigation route with its label, icon and tone.
 */
package com.melredor.android.ui.navigation

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class MoreMenuEntry(
    val route: String,
    val label: String,
    val icon: MelreDorIcon,
    val tone: MelreDorTone
)
