/*
 * Holds the history days a query returns, defaulting to an empty list.
 */
package com.melredor.android.feature.alivehistory

data class AliveHistory(
    val days: List<AliveHistoryDay> = emptyList(),
)
