package com.melredor.android.ui.design

/** A status chip shown in a [MelreDorBlock]'s header row. */
data class MelreDorBlockBadge(
    val label: String,
    val tone: MelreDorBadgeTone = MelreDorBadgeTone.Neutral,
)
