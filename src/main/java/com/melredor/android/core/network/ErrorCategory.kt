package com.melredor.android.core.network

/**
 * Container-neutral API classification.
 */
enum class ErrorCategory {
    Authentication,
    Permission,
    PaymentRequired,
    Validation,
    Conflict,
    RateLimited,
    FlowPaused,
    FeatureUnavailable,
    Offline,
    Server,
    /**
     * Neither mapping function below ever returns this or StepUpRequired.
     */
    PendingSecondApproval,
    StepUpRequired,
    Unknown,
    ;

    companion object {
        /** Backend-owned 503 code for an operational flow pause. */
        const val FLOW_DISABLED_CODE = "FLOW_DISABLED"

        const val FLOW_DISABLED_MESSAGE = "This MelreDor flow is temporarily paused. Try again later."

        /** Backend-owned 503 code for a runtime feature switch. */
        const val FEATURE_NOT_AVAILABLE_CODE = "FEATURE_NOT_AVAILABLE"

        const val FEATURE_NOT_AVAILABLE_MESSAGE = "This feature is currently unavailable."

        /**
         * Null and unlisted statuses, such as 404 or 3xx, map to Unknown; 413 and 422 join 400 as
         * Validation.
         */
        fun fromStatusCode(statusCode: Int?): ErrorCategory = when (statusCode) {
            401 -> Authentication
            403 -> Permission
            402 -> PaymentRequired
            400, 413, 422 -> Validation
            409 -> Conflict
            429 -> RateLimited
            in 500..599 -> Server
            else -> Unknown
        }

        /**
         * Apply a stable backend gating code before the ordinary HTTP status fallback.
         * `FLOW_DISABLED` and `FEATURE_NOT_AVAILABLE` map to distinct categories.
         */
        fun fromBackendError(statusCode: Int?, backendCode: String?): ErrorCategory =
            when {
                // Gating codes count only on a 503, so FLOW_DISABLED on a 500 still maps to
                // Server.
                statusCode == 503 && backendCode == FLOW_DISABLED_CODE -> FlowPaused
                statusCode == 503 && backendCode == FEATURE_NOT_AVAILABLE_CODE -> FeatureUnavailable
                else -> fromStatusCode(statusCode)
            }
    }
}
