/*
 * Drives the preferences screen by running the injected fetch and save calls synchronously on the
 * caller's thread and turning each ApiResult into a PreferencesState. Every change goes through
 * emit, which updates state before it notifies the listener, so the listener can read state and
 * see the new value.
 */
package com.melredor.android.feature.preferences

import com.melredor.android.core.network.ApiResult

class PreferencesViewModel(
    private val fetchPreferences: () -> ApiResult<UserPreferences>,
    private val savePreferencesCall: (UpdatePreferencesRequest) -> ApiResult<UserPreferences>,
    private val onStateChange: (PreferencesState) -> Unit = {},
) {
    var state: PreferencesState = PreferencesState.Loading
        private set

    fun load() {
        emit(PreferencesState.Loading)
        emitResult(fetchPreferences())
    }

    // Unlike load, this emits no Loading state first, so the previous state stays until the result
    // arrives, and a success is marked saved.
    fun save(request: UpdatePreferencesRequest) {
        emitResult(savePreferencesCall(request), saved = true)
    }

    private fun emitResult(result: ApiResult<UserPreferences>, saved: Boolean = false) {
        when (result) {
            is ApiResult.Success -> emit(PreferencesState.Content(result.value, saved))
            is ApiResult.Failure -> emit(PreferencesState.Error(result.message))
        }
    }

    private fun emit(next: PreferencesState) {
        state = next
        onStateChange(next)
    }
}
