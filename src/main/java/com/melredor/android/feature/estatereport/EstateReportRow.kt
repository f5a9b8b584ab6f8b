package com.melredor.android.feature.estatereport

/** One decrypted line on the report. `locked` rows are present but their content could NOT be
 *  decrypted on this device — surfaced honestly, never silently hidden. */
data class EstateReportRow(val type: String, val label: String, val routing: String, val date: String, val locked: Boolean)
