/*
 * One after-loss task with its category and status; orderIndex defaults to 0 when not given.
 */
package com.melredor.android.feature.afterloss

data class AfterLossRow(
    val id: String,
    val category: String,
    val label: String,
    val description: String?,
    val status: AfterLossStatus,
    val notes: String?,
    val orderIndex: Int = 0,
)
