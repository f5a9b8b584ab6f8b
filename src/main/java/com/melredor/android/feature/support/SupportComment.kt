/*
 * Holds one support comment: its author, body, creation time, and an internal flag that is false
 * by default.
 */
package com.melredor.android.feature.support

data class SupportComment(
    val id: Long? = null,
    val authorType: String? = null,
    val authorId: String? = null,
    val body: String? = null,
    val `internal`: Boolean = false,
    val createdAt: String? = null,
)
