/*
 * Maps a backend envelope to an ApiResult and adds status checks on failures. A Failure's message
 * is a fixed text for paused or unavailable flows, or else the backend message after passing
 * through Redactor.
 */
package com.melredor.android.core.network

import com.melredor.android.core.security.Redactor

/**
 * A failure that still carries a 2xx status code.
 */
fun ApiResult.Failure.isEmptyOk(): Boolean =
    statusCode != null && statusCode in 200..299

fun ApiResult.Failure.isDisclosureGateClosed(): Boolean =
    statusCode == 403 || statusCode == 423

fun ApiResult.Failure.isOffline(): Boolean =
    category == ErrorCategory.Offline

fun <T> ApiEnvelope<T>.toResult(statusCode: Int? = null): ApiResult<T> {
    // A true success flag with null data still becomes a Failure that keeps its 2xx status, which
    // isEmptyOk then detects.
    return if (success && data != null) {
        ApiResult.Success(data)
    } else {
        val category = ErrorCategory.fromBackendError(statusCode = statusCode, backendCode = errorCode)
        val safeMessage = when (category) {
            ErrorCategory.FlowPaused -> "This MelreDor flow is temporarily paused. Try again later."
            ErrorCategory.FeatureUnavailable -> "This feature is currently unavailable."
            else -> Redactor.redactText(message ?: "MelreDor request failed") ?: "[REDACTED]"
        }
        ApiResult.Failure(
            message = safeMessage,
            statusCode = statusCode,
            backendCode = errorCode,
            traceId = traceId
        )
    }
}
