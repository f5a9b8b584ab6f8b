/*
 * Screen states for preferences: loading, an error message, or loaded content that is flagged when
 * it came from a save.
 */
package com.melredor.android.feature.preferences

sealed interface PreferencesState {
    object Loading : PreferencesState
    data class Error(val message: String) : PreferencesState
    data class Content(val prefs: UserPreferences, val saved: Boolean = false) : PreferencesState
}
