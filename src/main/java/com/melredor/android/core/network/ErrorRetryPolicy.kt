package com.melredor.android.core.network

/** Retry metadata for an API error. */
enum class ErrorRetryPolicy {
    /**
     * Runs from NotRetryable to Retryable; the middle two wait on user action or connectivity.
     */
    NotRetryable,
    RetryAfterUserAction,
    RetryWhenOnline,
    Retryable,
}
