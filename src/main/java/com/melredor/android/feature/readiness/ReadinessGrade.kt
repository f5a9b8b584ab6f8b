/*
 * Maps a score onto three labelled grades using descending thresholds.
 */
package com.melredor.android.feature.readiness

enum class ReadinessGrade(val label: String) {
    STRONG("Strong"),
    GETTING_THERE("Getting there"),
    NEEDS_ATTENTION("Needs attention");

    companion object {
        /** 80+ strong, 50+ getting there, else needs attention. */
        fun of(score: Int): ReadinessGrade = when {
            // Order matters: 85 stops here, 65 reaches the next branch, and 49 or any negative
            // falls through.
            score >= 80 -> STRONG
            score >= 50 -> GETTING_THERE
            else -> NEEDS_ATTENTION
        }
    }
}
