/*
 * One history entry: date and status strings plus an optional channel.
 */
package com.melredor.android.feature.alivehistory

data class AliveHistoryDay(
    val date: String,
    val status: String,
    val channel: String? = null,
)
