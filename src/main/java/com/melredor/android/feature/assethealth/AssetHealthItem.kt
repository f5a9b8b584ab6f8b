/*
 * An asset to be checked for health issues. Its expiry, maturity and last-updated dates are
 * optional and default to null. hasNominee defaults to true.
 */
package com.melredor.android.feature.assethealth

import java.time.LocalDate

data class AssetHealthItem(
    val id: String,
    val name: String,
    val category: String,
    val expiryDate: LocalDate? = null,
    val maturityDate: LocalDate? = null,
    val lastUpdated: LocalDate? = null,
    val hasNominee: Boolean = true
)
