/*
 * Holds one nominee wish; every field is optional and defaults to null.
 */
package com.melredor.android.feature.portal

data class NomineeWishItem(
    val title: String? = null,
    val category: String? = null,
    val description: String? = null,
)
