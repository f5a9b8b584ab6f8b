/*
 * Holds a classified failure for the UI. Display text should come from resourceKey, while the
 * backend message stays hidden by default.
 */
package com.melredor.android.core.network

data class MelreDorUserFacingError(
    val category: ErrorCategory,
    val copyKey: ErrorCopyKey,
    val recoveryAction: ErrorRecoveryAction,
    val retryPolicy: ErrorRetryPolicy,
    val sessionDirective: SessionFailureDirective = SessionFailureDirective.None,
    val endpointFamily: EndpointFamily? = null,
    val statusCode: Int? = null,
    /** Invariant guard: copy keys are stable; backend `message` stays diagnostic. */
    val exposesRawBackendMessage: Boolean = false,
) {
    /**
     * This is read once, when the object is built, from copyKey.
     */
    val resourceKey: String = copyKey.resourceKey
}
