/*
 * One entry of a risk breakdown's factor map, with every field nullable.
 */
package com.melredor.android.feature.analytics

data class UserRiskFactor(
    val score: Int? = null,
    val weight: Double? = null,
    val value: Int? = null,
    val threshold: String? = null,
    val lastActivity: String? = null,
)
