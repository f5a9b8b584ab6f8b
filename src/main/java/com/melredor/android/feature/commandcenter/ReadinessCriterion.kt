package com.melredor.android.feature.commandcenter

/**
 * When evaluable is false, met is always false and the score ignores it.
 */
data class ReadinessCriterion(
    val label: String,
    val met: Boolean,
    /** False when its probe failed — excluded from the denominator, not faked. */
    val evaluable: Boolean,
)
