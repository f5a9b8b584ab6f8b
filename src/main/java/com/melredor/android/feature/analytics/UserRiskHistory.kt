/*
 * A user's risk record: a list of scored points plus an optional trend label. Every field has a
 * default, so an empty instance can be built.
 */
package com.melredor.android.feature.analytics

data class UserRiskHistory(
    val userId: String? = null,
    val history: List<UserRiskPoint> = emptyList(),
    val trend: String? = null
)
