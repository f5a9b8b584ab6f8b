/*
 * Carries one data-export request record; only id is required, and every other field defaults to
 * null.
 */
package com.melredor.android.feature.datarights

data class DataExportRequest(
    val id: String,
    val userId: String? = null,
    val status: String? = null,
    val exportUrl: String? = null,
    val format: String? = null,
    val errorMessage: String? = null,
    val requestedAt: String? = null,
    val expiresAt: String? = null,
    val completedAt: String? = null,
)
