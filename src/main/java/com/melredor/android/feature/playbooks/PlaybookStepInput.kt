/*
 * Carries one step's fields for input; only the label is required, and the description, route and
 * order index may stay null.
 */
package com.melredor.android.feature.playbooks

data class PlaybookStepInput(
    val label: String,
    val description: String? = null,
    val route: String? = null,
    val orderIndex: Int? = null,
)
