/*
 * Carries a user's request for a number of days, with an optional label.
 */
package com.melredor.android.feature.lifecheck

data class VacationRequest(
    val userId: String,
    val label: String? = null,
    val days: Int
)
