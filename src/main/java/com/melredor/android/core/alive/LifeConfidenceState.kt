/*
 * Holds one life confidence reading: score, band, signal count and window length.
 */
package com.melredor.android.core.alive

data class LifeConfidenceState(
    val score: Int,
    val band: LifeConfidenceBand,
    val signalCount: Int,
    val windowDays: Int,
    val lastSignalAt: String? = null,
) {
    /**
     * Construction throws IllegalArgumentException on out-of-range input, so a score of 101 or a
     * windowDays of 0 is rejected.
     */
    init {
        require(score in 0..100) { "Life confidence score must be between 0 and 100." }
        require(signalCount >= 0) { "Life confidence signal count must be zero or greater." }
        require(windowDays > 0) { "Life confidence window must be positive." }
    }
}
