/*
 * Describes one playbook assignment keyed by id. Every other field, including the typed
 * AssignmentStatus, defaults to null.
 */
package com.melredor.android.feature.household

data class PlaybookAssignmentDTO(
    val id: String,
    val playbookId: String? = null,
    val assigneeId: String? = null,
    val status: AssignmentStatus? = null,
    val assignedAt: String? = null,
    val updatedAt: String? = null,
)
