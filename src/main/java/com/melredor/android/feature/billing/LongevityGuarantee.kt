/*
 * Carries export, encryption, key escrow and continuity notice settings as one immutable value.
 */
package com.melredor.android.feature.billing

/**
 * Every property has a default, so a no-argument instance has false flags, null strings, zero
 * notice days and no commitments.
 */
data class LongevityGuarantee(
    val version: String? = null,
    val selfCustodialExportEnabled: Boolean = false,
    val exportEndpoint: String? = null,
    val exportFormat: String? = null,
    val encryption: String? = null,
    val keyEscrow: Boolean = false,
    val keyEscrowSummary: String? = null,
    val continuityNoticeDays: Int = 0,
    val commitments: List<String> = emptyList(),
)
