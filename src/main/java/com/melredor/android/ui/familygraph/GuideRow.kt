/*
 * Holds the content of a single list row: a title, plus an optional subtitle, icon or initials,
 * and chip.
 */
package com.melredor.android.ui.familygraph

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Every optional field defaults to null; tone defaults to Navy and chipTone to Blue.
 */
internal data class GuideRow(
    val title: String,
    val subtitle: String? = null,
    val icon: MelreDorIcon? = null,
    val initials: String? = null,
    val tone: MelreDorTone = MelreDorTone.Navy,
    val chip: String? = null,
    val chipTone: MelreDorTone = MelreDorTone.Blue,
)
