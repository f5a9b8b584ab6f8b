package com.melredor.android.feature.commandcenter

/**
 * Decomposable readiness. Every criterion is kept in [criteria] so the UI can
 * show the user what the number is made of.
 */
data class ReadinessScore(
    val percent: Int,
    /** Criteria currently met. */
    val met: Int,
    /** Criteria that can be evaluated. */
    val evaluable: Int,
    val criteria: List<ReadinessCriterion>
)
