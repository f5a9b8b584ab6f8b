/*
 * Per-family counts: objects, those lacking a succession party or required documents, and
 * currencies.
 */
package com.melredor.android.feature.legacy

data class LegacyWealthFamily(
    val family: String? = null,
    val objectCount: Int = 0,
    val withoutSuccessionParty: Int = 0,
    val withMissingRequiredDocuments: Int = 0,
    val currencies: List<String> = emptyList()
)
