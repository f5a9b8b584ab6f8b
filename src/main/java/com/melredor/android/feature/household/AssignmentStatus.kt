package com.melredor.android.feature.household

/**
 * Statuses of a playbook assignment.
 */
enum class AssignmentStatus { ASSIGNED, IN_PROGRESS, COMPLETED }
