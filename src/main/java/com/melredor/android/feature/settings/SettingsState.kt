/*
 * Settings screen states: loading, profile content, or an error message.
 */
package com.melredor.android.feature.settings

sealed interface SettingsState {
    object Loading : SettingsState
    /**
     * Name and email may be null, so the screen must handle missing fields.
     */
    data class Content(
        val profileName: String?,
        val email: String?,
        /** Profile avatar (base-64); null if unset. */
        val avatarBase64: String? = null
    ) : SettingsState
    data class Error(val message: String) : SettingsState
}
