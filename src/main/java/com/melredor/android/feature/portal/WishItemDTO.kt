/*
 * Holds three nullable strings, all defaulting to null, so empty instances are valid.
 */
package com.melredor.android.feature.portal

data class WishItemDTO(
    val title: String? = null,
    val category: String? = null,
    val description: String? = null,
)
