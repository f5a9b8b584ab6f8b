package com.melredor.android.feature.estatereport

/** The complete Estate Report: one section per vault, plus summary counts. */
data class EstateReport(val sections: List<EstateReportSection>) {
    val totalItems: Int get() = sections.sumOf { it.rows.size }
    val lockedItems: Int get() = sections.sumOf { s -> s.rows.count { r -> r.locked } }
    /**
     * Counts vaults whose read failed; they add no rows, so they count toward neither totalItems
     * nor lockedItems.
     */
    val unavailableSources: Int get() = sections.count { !it.available }
}
