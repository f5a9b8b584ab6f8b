/*
 * Holds a timeline row's title, optional subtitle, tone (Green by default) and hollow flag.
 */
package com.melredor.android.ui.design

data class MelreDorTimelineEntry(
    val title: String,
    val subtitle: String? = null,
    val tone: MelreDorTone = MelreDorTone.Green,
    val hollow: Boolean = false,
)
