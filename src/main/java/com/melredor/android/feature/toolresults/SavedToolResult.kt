/*
 * A stored tool result in which only id is required and other fields may be absent.
 */
package com.melredor.android.feature.toolresults

data class SavedToolResult(
    val id: String,
    val toolId: String? = null,
    val resultSummary: String? = null,
    val resultPayload: String? = null,
    val consentRecordId: String? = null,
    val createdAt: String? = null
)
