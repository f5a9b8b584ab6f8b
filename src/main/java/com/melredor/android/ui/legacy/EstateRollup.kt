package com.melredor.android.ui.legacy

/** Estate totals: record counts, net value per currency and the number of unvalued records. */
internal data class EstateRollup(
    val assetCount: Int,
    val liabilityCount: Int,
    val recordCount: Int,
    val currencyNet: List<Pair<String, Double>>,
    val unvaluedCount: Int,
)
