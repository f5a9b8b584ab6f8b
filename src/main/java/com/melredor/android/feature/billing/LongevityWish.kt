/*
 * Holds a wish's title, category, description and sharing target, all null by default.
 */
package com.melredor.android.feature.billing

data class LongevityWish(
    val title: String? = null,
    val category: String? = null,
    val description: String? = null,
    val shareWith: String? = null,
)
