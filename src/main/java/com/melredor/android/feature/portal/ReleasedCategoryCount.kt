/*
 * Pairs an optional category label with a count that defaults to zero.
 */
package com.melredor.android.feature.portal

data class ReleasedCategoryCount(
    val label: String? = null,
    val count: Int = 0,
)
