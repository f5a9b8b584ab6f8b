/*
 * Will item record: id, title and category are required, and every other field defaults to null.
 */
package com.melredor.android.feature.willitems

data class WillItemResponse(
    val id: String,
    val userId: String? = null,
    val title: String,
    val category: String,
    val description: String? = null,
    val shareWith: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)
