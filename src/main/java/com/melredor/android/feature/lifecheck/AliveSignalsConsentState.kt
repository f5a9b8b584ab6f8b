package com.melredor.android.feature.lifecheck

/**
 * State of the "Alive Signals" consent screen. [Content.isSaving] is true
 * while a save is in flight.
 */
sealed interface AliveSignalsConsentState {
    object Loading : AliveSignalsConsentState
    data class Content(
        val preferences: SignalPreferencesDTO,
        val isSaving: Boolean = false,
        val saveError: String? = null,
    ) : AliveSignalsConsentState {
        /** The app-activity consent flag from [preferences]. */
        val appActivityConsented: Boolean get() = preferences.appActivity
    }
    /**
     * Unlike a save failure, which keeps the preferences on Content.saveError, this carries only a
     * message and no preferences to render.
     */
    data class Unavailable(val message: String) : AliveSignalsConsentState
}
