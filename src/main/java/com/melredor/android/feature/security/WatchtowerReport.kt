package com.melredor.android.feature.security

/** Watchtower report: the evaluated [rows] and their [summary], with
 * separate [locked] and [degraded] flags. */
data class WatchtowerReport(
    val locked: Boolean,
    val degraded: Boolean,
    val rows: List<WatchtowerRow>,
    val summary: WatchtowerSummary,
)
