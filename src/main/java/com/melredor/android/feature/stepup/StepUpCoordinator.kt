package com.melredor.android.feature.stepup

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.StepUpGate
import com.melredor.android.core.network.withStepUpToken

/**
 * Satisfies a step-up requirement by obtaining a token through [challenge] and replaying the
 * request once with it. Tokens are cached and reused until shortly before they expire; the
 * whole lookup-or-challenge runs under one lock so concurrent callers share a single challenge.
 * When no token can be obtained, the original failure is returned.
 */
class StepUpCoordinator(
    private val challenge: () -> ApiResult<StepUpTokenResponse>,
    private val nowMillis: () -> Long = System::currentTimeMillis,
) : StepUpGate {
    private val lock = Any()
    private var cachedToken: String? = null
    private var expiresAtMillis: Long = 0L

    override fun <T> onStepUpRequired(
        original: ApiResult.Failure,
        request: MelreDorApiRequest<T>,
        retry: (MelreDorApiRequest<T>) -> ApiResult<T>,
    ): ApiResult<T> {
        // Without a token, the original failure is returned unchanged and the request is not
        // replayed.
        val token = obtainToken() ?: return original
        return retry(request.withStepUpToken(token))
    }

    /** Returns a cached, still-fresh token or fetches one. A failed challenge yields null. */
    private fun obtainToken(): String? {
        // The challenge runs inside the lock, so concurrent callers wait for that single challenge
        // and then reuse its token.
        synchronized(lock) {
            validToken()?.let { return it }
            return when (val result = challenge()) {
                is ApiResult.Success -> {
                    cachedToken = result.value.stepUpToken
                    // For example, expiresInSeconds 60 keeps the token for 55 s. At 5 s or less,
                    // the token is returned once but dropped on the next lookup.
                    expiresAtMillis = nowMillis() + result.value.expiresInSeconds * 1_000L - SKEW_MS
                    cachedToken
                }
                is ApiResult.Failure -> null
            }
        }
    }

    private fun validToken(): String? {
        val token = cachedToken ?: return null
        // The token counts as expired at the exact expiry instant, and an expired one is cleared
        // so it is never reused.
        if (nowMillis() >= expiresAtMillis) {
            cachedToken = null
            return null
        }
        return token
    }

    private companion object {
        const val SKEW_MS = 5_000L
    }
}
