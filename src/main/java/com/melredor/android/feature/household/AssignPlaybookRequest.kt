package com.melredor.android.feature.household

/** Request body for assigning a playbook to a household member. */
data class AssignPlaybookRequest(
    val playbookId: String,
    val assigneeMemberId: String,
)
