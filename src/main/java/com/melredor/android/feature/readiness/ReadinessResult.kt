/*
 * A graded readiness outcome, which is degraded when any dimension is not evaluable.
 */
package com.melredor.android.feature.readiness

data class ReadinessResult(
    val overall: Int,
    val grade: ReadinessGrade,
    val dimensions: List<ReadinessDimension>,
    val gaps: List<ReadinessGap>
) {
    val degraded: Boolean get() = dimensions.any { !it.evaluable }
}
