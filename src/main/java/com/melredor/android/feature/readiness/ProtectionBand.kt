/*
 * Maps an integer score to one of four bands, each with a display label.
 */
package com.melredor.android.feature.readiness

enum class ProtectionBand(val label: String) {
    EXCELLENT("Excellent"),
    GOOD("Good"),
    NEEDS_ATTENTION("Needs Attention"),
    CRITICAL("Critical");

    companion object {
        /**
         * Checks run top-down with inclusive lower bounds, so 85 gives EXCELLENT, 84 gives GOOD,
         * 40 gives NEEDS_ATTENTION, and 39 or any negative gives CRITICAL.
         */
        fun of(score: Int): ProtectionBand = when {
            score >= 85 -> EXCELLENT
            score >= 65 -> GOOD
            score >= 40 -> NEEDS_ATTENTION
            else -> CRITICAL
        }
    }
}
