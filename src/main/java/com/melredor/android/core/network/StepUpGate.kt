package com.melredor.android.core.network

/**
 * The per-action re-authentication protocol, transport half.
 *
 * The signal is the canonical `403 STEP_UP_REQUIRED`:
 * [com.melredor.android.core.network.StepUpSignal] elevates it to
 * [ErrorCategory.StepUpRequired], distinct from a permission denial. The token travels
 * per call in [MelreDorApiRequest.additionalHeaders] ([StepUpSignal.TOKEN_HEADER]); build
 * the retried request via [withStepUpToken].
 */
public interface StepUpGate {
    /**
     * Recover from a step-up 403. The gate runs the re-authentication, then calls [retry]
     * ONCE with the re-authenticated request (see [withStepUpToken]) and returns THAT
     * result — or the [original] failure if the user cancels.
     */
    public fun <T> onStepUpRequired(
        original: ApiResult.Failure,
        request: MelreDorApiRequest<T>,
        retry: (MelreDorApiRequest<T>) -> ApiResult<T>,
    ): ApiResult<T>
}

/** True when the request already carries a [MelreDorApiRequest.additionalHeaders] step-up token. */
internal fun MelreDorApiRequest<*>.carriesStepUpToken(): Boolean =
    additionalHeaders.keys.any {
        // HTTP header names are case-insensitive, so a token stored under any casing of the header
        // name counts as already present.
        it.equals(StepUpSignal.TOKEN_HEADER, ignoreCase = true)
    }

/** Re-authenticated copy of a request carrying the step-up token header. */
public fun <T> MelreDorApiRequest<T>.withStepUpToken(token: String): MelreDorApiRequest<T> =
    copy(additionalHeaders = additionalHeaders + (StepUpSignal.TOKEN_HEADER to token))
