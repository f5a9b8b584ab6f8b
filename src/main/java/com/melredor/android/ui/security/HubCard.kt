/*
 * Immutable data for one hub card: title and optional subtitle resource ids, icon, tone and route.
 */
package com.melredor.android.ui.security

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal data class HubCard(
    val titleRes: Int,
    val subtitleRes: Int?,
    val icon: MelreDorIcon,
    val tone: MelreDorTone,
    val route: String,
)
