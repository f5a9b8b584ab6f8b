/*
 * Models a playbook with its own list of steps and timestamps kept as strings.
 */
package com.melredor.android.feature.playbooks

/**
 * Every field has a default, so a partial record still builds: unpublished, at order index zero,
 * with no steps.
 */
data class Playbook(
    val id: String? = null,
    val title: String? = null,
    val intro: String? = null,
    val category: String? = null,
    val published: Boolean = false,
    val orderIndex: Int = 0,
    val steps: List<PlaybookStep> = emptyList(),
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
