package com.melredor.android.ui.familygraph

import com.melredor.android.ui.design.MelreDorTone

/** A short tinted note with an optional title. */
internal data class GuideNote(
    val body: String,
    val title: String? = null,
    val tone: MelreDorTone = MelreDorTone.Blue,
)
