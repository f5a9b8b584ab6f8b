/*
 * Carries a playbook's fields for input, with steps given as step inputs; only the title is
 * required, and every other field may stay null.
 */
package com.melredor.android.feature.playbooks

data class PlaybookInput(
    val title: String,
    val intro: String? = null,
    val category: String? = null,
    val published: Boolean? = null,
    val orderIndex: Int? = null,
    val steps: List<PlaybookStepInput>? = null,
)
