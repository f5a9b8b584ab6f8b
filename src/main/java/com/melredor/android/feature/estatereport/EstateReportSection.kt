package com.melredor.android.feature.estatereport

/** A single vault's section: its rows, plus `available` false when the source couldn't be read
 *  (fail-per-source, surfaced as unavailable rather than a fake zero). */
data class EstateReportSection(val vault: EstateVault, val rows: List<EstateReportRow>, val available: Boolean)
