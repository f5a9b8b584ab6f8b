package com.melredor.android.ui.design

import com.melredor.android.ui.icons.MelreDorIcon

/** A navigation destination with its icon, label and route. */
data class MelreDorNavDestination(
    val icon: MelreDorIcon,
    val label: String,
    val route: String,
)
