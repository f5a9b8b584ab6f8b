package com.melredor.android.feature.willitems

// ---- Request bodies ------------------------------------------------

/**
 * POST/PUT body. `title`/`category` are required; `description` and
 * `shareWith` are optional and default to null.
 */
data class WillItemRequest(
    val title: String,
    val category: String,
    val description: String? = null,
    val shareWith: String? = null
)
