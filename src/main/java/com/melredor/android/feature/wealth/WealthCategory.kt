/*
 * Holds one category's holding counts and per-currency totals. Every field defaults to null, zero
 * or empty.
 */
package com.melredor.android.feature.wealth

data class WealthCategory(
    val key: String? = null,
    val label: String? = null,
    val holdingCount: Int = 0,
    val valuedHoldingCount: Int = 0,
    val unvaluedHoldingCount: Int = 0,
    val totalsByCurrency: Map<String, Double> = emptyMap(),
)
