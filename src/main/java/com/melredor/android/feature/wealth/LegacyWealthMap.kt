/*
 * Holds a wealth summary: holding counts, per-currency totals and category breakdowns. Every field
 * has a default, so a no-argument instance exists.
 */
package com.melredor.android.feature.wealth

data class LegacyWealthMap(
    val userId: String? = null,
    val generatedAt: String? = null,
    val holdingCount: Int = 0,
    val valuedHoldingCount: Int = 0,
    val unvaluedHoldingCount: Int = 0,
    val totalsByCurrency: Map<String, Double> = emptyMap(),
    val categories: List<WealthCategory> = emptyList(),
)
