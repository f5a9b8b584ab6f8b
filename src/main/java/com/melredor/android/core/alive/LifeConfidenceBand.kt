/*
 * Coarse confidence levels carried alongside the numeric score in LifeConfidenceState.
 */
package com.melredor.android.core.alive

enum class LifeConfidenceBand {
    High,
    Medium,
    Low,
    Unknown,
}
