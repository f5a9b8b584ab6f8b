/*
 * Pairs a category name with a list of rows.
 */
package com.melredor.android.feature.afterloss

data class AfterLossSection(
    val category: String,
    val rows: List<AfterLossRow>,
)
