package com.melredor.android.ui.familygraph

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** A notice with a title, an optional subtitle, a tone and an icon. */
internal data class GuideBanner(
    val title: String,
    val subtitle: String? = null,
    val tone: MelreDorTone = MelreDorTone.Navy,
    val icon: MelreDorIcon = MelreDorIcon.ALERT,
)
