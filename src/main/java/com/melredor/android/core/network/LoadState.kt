package com.melredor.android.core.network

/**
 * What a screen shows for one backend read: still loading, the value, a closed disclosure gate,
 * or a failure, each failure carrying its user-facing message.
 */
public sealed interface LoadState<out T> {
    public data object Loading : LoadState<Nothing>

    public data class Ready<T>(val value: T) : LoadState<T>

    public data class GateClosed(val message: String) : LoadState<Nothing>

    public data class Failed(val message: String) : LoadState<Nothing>
}

/**
 * Project an [ApiResult] onto [LoadState]. `null` means the screen has not observed a
 * result yet — [LoadState.Loading], the honest pre-cache branch. A closed disclosure gate
 * takes precedence over a generic [LoadState.Failed].
 */
public fun <T : Any> ApiResult<T>?.toLoadState(): LoadState<T> =
    when (this) {
        null -> LoadState.Loading
        is ApiResult.Success -> LoadState.Ready(value)
        is ApiResult.Failure ->
            if (isDisclosureGateClosed()) {
                // The gate check must run before the generic branch because both arms are
                // failures; a closed disclosure gate would otherwise render as an ordinary error.
                LoadState.GateClosed(message)
            } else {
                LoadState.Failed(message)
            }
    }

/**
 * A partial-consent 403 ([isEmptyOk]) is a legal empty page, not an error — substitute the
 * empty read model so the screen renders its honest empty shape instead of resolving to a
 * failure. Any other failure passes through untouched.
 */
public fun <T : Any> ApiResult<T>.orEmptyOk(empty: T): ApiResult<T> =
    when {
        // Only partial-consent 403s become a success with the caller's empty value. Every other
        // failure, including other 403s, is returned unchanged.
        this is ApiResult.Failure && isEmptyOk() -> ApiResult.Success(empty)
        else -> this
    }
