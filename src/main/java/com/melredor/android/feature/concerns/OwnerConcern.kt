package com.melredor.android.feature.concerns

/**
 * One of the Owner's concerns, as listed by the backend.
 */
data class OwnerConcern(
    val concernId: String,
    val nomineeName: String,
    val category: String,
    /** Status name; see [ConcernsViewModel.Companion.isOpen]. */
    val status: String,
    val createdAt: String
)
