package com.melredor.android.feature.settings

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.profile.UserResponse

/**
 * Loads the profile summary (display name, email and avatar) shown on the
 * settings screen, and logs out. Network work is injected.
 */
class SettingsViewModel(
    private val fetchProfile: () -> ApiResult<UserResponse>,
    private val logoutCall: () -> Unit,
    private val onStateChange: (SettingsState) -> Unit = {}
) {
    var state: SettingsState = SettingsState.Loading
        private set

    fun load() {
        // Loading is emitted first, so every reload resets observers before the fetch result.
        emit(SettingsState.Loading)
        when (val r = fetchProfile()) {
            is ApiResult.Success ->
                emit(SettingsState.Content(r.value.name, r.value.email, r.value.avatarBase64))
            is ApiResult.Failure -> emit(SettingsState.Error(r.message))
        }
    }

    /** Runs the logout call, then notifies the caller. */
    fun logout(onDone: () -> Unit) {
        // If logoutCall throws, onDone is never called.
        logoutCall()
        onDone()
    }

    // State is set before notifying, so a listener reading state sees the new value.
    private fun emit(next: SettingsState) {
        state = next
        onStateChange(next)
    }
}
