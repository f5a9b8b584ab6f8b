/*
 * Describes an AI job. Every field is optional, and attempts defaults to zero.
 */
package com.melredor.android.feature.smartscan

data class AiJobResponse(
    val id: Long? = null,
    val targetRef: String? = null,
    val type: String? = null,
    val status: String? = null,
    val attempts: Int = 0,
)
