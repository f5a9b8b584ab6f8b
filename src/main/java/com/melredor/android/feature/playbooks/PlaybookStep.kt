/*
 * Describes one playbook step, with optional id, label, description and route, and an order index
 * that defaults to zero.
 */
package com.melredor.android.feature.playbooks

data class PlaybookStep(
    val id: String? = null,
    val label: String? = null,
    val description: String? = null,
    val route: String? = null,
    val orderIndex: Int = 0,
)
