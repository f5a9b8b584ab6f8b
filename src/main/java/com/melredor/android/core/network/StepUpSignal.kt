package com.melredor.android.core.network

/**
 * Recognises the canonical step-up `403 STEP_UP_REQUIRED` and elevates it above a generic
 * permission denial — the sibling of [SecondApprovalSignal]. [StepUpGate] is the runtime
 * half.
 */
public object StepUpSignal {
    /**
     * This is matched as a raw substring of the body, not a parsed error field.
     */
    public const val ERROR_CODE: String = "STEP_UP_REQUIRED"

    /** The header a caller's OWN re-authenticated request carries on the retry. */
    public const val TOKEN_HEADER: String = "X-Step-Up-Token"

    /**
     * The category for a raw response: [ErrorCategory.StepUpRequired] when it is a
     * step-up signal, else the plain [ErrorCategory.fromStatusCode] mapping for its
     * status (a 403 without the code is not a step-up).
     */
    public fun categoryFor(
        statusCode: Int,
        responseBody: String,
    ): ErrorCategory? =
        if (statusCode == 403 && responseBody.contains(ERROR_CODE)) {
            ErrorCategory.StepUpRequired
        } else {
            // Without the code, a 403 keeps its plain status mapping as a permission denial.
            ErrorCategory.fromStatusCode(statusCode)
        }
}
