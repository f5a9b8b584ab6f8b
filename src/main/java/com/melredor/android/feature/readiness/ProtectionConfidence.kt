/*
 * Bundles a score, its band, an optional top recommendation, and counts of available versus total
 * signals.
 */
package com.melredor.android.feature.readiness

data class ProtectionConfidence(
    val score: Int,
    val band: ProtectionBand,
    val topRecommendation: ProtectionRecommendation?,
    val signalsAvailable: Int,
    val signalsTotal: Int,
)
