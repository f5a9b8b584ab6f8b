/*
 * Immutable value bundling an icon, label, route string and tone, with data-class equality and
 * copy.
 */
package com.melredor.android.ui.dashboard

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal data class DashboardQuickAction(
    val icon: MelreDorIcon,
    val label: String,
    val route: String,
    val tone: MelreDorTone,
)
