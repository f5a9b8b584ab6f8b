package com.melredor.android.feature.consent

import com.melredor.android.core.network.ApiResult

/**
 * Synchronous ViewModel for the consent-management screen.
 *
 * The caller injects the list and revoke backend calls as functions, plus a state observer.
 */
class ConsentViewModel(
    private val listConsents: () -> ApiResult<List<ConsentResponse>>,
    private val revokeCall: (id: String, reason: String) -> ApiResult<ConsentResponse>,
    private val onStateChange: (ConsentState) -> Unit = {},
) {
  var state: ConsentState = ConsentState.Loading
    private set

  /** Loads the consent list. */
  fun load() {
    // Loading is emitted before the blocking list call, so observers see it even though load()
    // runs synchronously.
    emit(ConsentState.Loading)
    when (val result = listConsents()) {
      is ApiResult.Success -> emit(ConsentState.Content(result.value))
      is ApiResult.Failure -> emit(ConsentState.Error(result.message))
    }
  }

  /**
   * Revokes one consent, then re-loads on success; on failure emits an error state.
   */

  fun revoke(id: String, reason: String) {
    // On success, load() emits Loading and then the fresh list.
    when (val result = revokeCall(id, reason)) {
      is ApiResult.Success -> load()
      is ApiResult.Failure -> emit(ConsentState.Error(result.message))
    }
  }

  /** Revokes every listed consent and re-loads. Returns failures only. */
  fun revokeAll(ids: List<String>, reason: String): List<String> {
    // Revokes run one after another, and a failure never stops the rest. Each failure is reported
    // as "id: message".
    val failures = ids.mapNotNull { id ->
      (revokeCall(id, reason) as? ApiResult.Failure)?.let {
        "$id: ${it.message}"
      }
    }
    // Reloads exactly once, even when every revoke failed. Failures are only returned, never
    // emitted as Error.
    load()
    return failures
  }

  // State is assigned before the observer runs, so an observer reading state sees next.
  private fun emit(next: ConsentState) {
    state = next
    onStateChange(next)
  }
}
