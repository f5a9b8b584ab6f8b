package com.melredor.android.feature.household

/** Request body for moving an assignment to a new [status]. */
data class AssignmentTransitionRequest(
    val status: String,
)
