/*
 * Success holds a value, while Failure holds a message and status details.
 */
package com.melredor.android.core.network

sealed interface ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>
    /**
     * category is derived from statusCode and backendCode unless it is passed in.
     */
    data class Failure(
        val message: String,
        val statusCode: Int? = null,
        val backendCode: String? = null,
        val category: ErrorCategory = ErrorCategory.fromBackendError(statusCode = statusCode, backendCode = backendCode),
        val traceId: String? = null
    ) : ApiResult<Nothing>
}
