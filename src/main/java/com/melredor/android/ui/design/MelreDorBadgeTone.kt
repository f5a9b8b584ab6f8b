package com.melredor.android.ui.design

/**
 * The four states a block badge can show, each drawn with the matching [MelreDorTone].
 */
enum class MelreDorBadgeTone(val tone: MelreDorTone) {
    Success(MelreDorTone.Green),
    Neutral(MelreDorTone.Gray),
    Warning(MelreDorTone.Orange),
    Danger(MelreDorTone.Red),
}
