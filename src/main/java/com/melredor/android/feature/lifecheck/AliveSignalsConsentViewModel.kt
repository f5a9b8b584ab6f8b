/*
 * Holds the consent screen's state: load fetches saved signal preferences into Content or
 * Unavailable, and setAppActivityConsent saves a changed app-activity flag. Every state change is
 * passed to onStateChange. Call load first, because the setter does nothing until the state is
 * Content.
 */
package com.melredor.android.feature.lifecheck

import com.melredor.android.core.network.ApiResult

class AliveSignalsConsentViewModel(
    private val loadPreferences: () -> ApiResult<SignalPreferencesDTO>,
    private val savePreferences: (SignalPreferencesDTO) -> ApiResult<SignalPreferencesDTO>,
    private val onStateChange: (AliveSignalsConsentState) -> Unit = {},
) {
    var state: AliveSignalsConsentState = AliveSignalsConsentState.Loading
        private set

    fun load() {
        emit(AliveSignalsConsentState.Loading)
        emit(
            when (val result = loadPreferences()) {
                is ApiResult.Success -> AliveSignalsConsentState.Content(result.value)
                is ApiResult.Failure -> AliveSignalsConsentState.Unavailable(result.message)
            },
        )
    }

    fun setAppActivityConsent(enabled: Boolean) {
        val current = state as? AliveSignalsConsentState.Content ?: return
        // A second toggle is ignored while a save is in flight, so two saves never overlap.
        if (current.isSaving) return
        emit(current.copy(isSaving = true, saveError = null))
        // On success the preferences returned by the save replace the state; on failure the
        // previous preferences stay, with isSaving cleared and the error message kept.
        emit(
            when (
                val result = savePreferences(
                    current.preferences.copy(appActivity = enabled),
                )
            ) {
                is ApiResult.Success -> AliveSignalsConsentState.Content(result.value)
                is ApiResult.Failure -> current.copy(isSaving = false, saveError = result.message)
            },
        )
    }

    private fun emit(next: AliveSignalsConsentState) {
        state = next
        onStateChange(next)
    }
}
