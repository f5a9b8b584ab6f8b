package com.melredor.android.core.network

/**
 * Standard response envelope used by MelreDor APIs where present.
 */
data class ApiEnvelope<T>(
    val success: Boolean,
    val message: String? = null,
    val data: T? = null,
    val errorCode: String? = null,
    val traceId: String? = null
)
