/*
 * A single risk reading: an optional timestamp and level label, with a score that defaults to 0.
 */
package com.melredor.android.feature.analytics

data class UserRiskPoint(
    val timestamp: String? = null,
    val score: Int = 0,
    val level: String? = null
)
