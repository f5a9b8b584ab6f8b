/*
 * Holds one labelled link within a country guide's references list.
 */
package com.melredor.android.feature.jurisdiction

data class CountryReference(
    val label: String? = null,
    val url: String? = null,
)
