/*
 * Screen states for the profile view: loading, loaded content with save and offline-queue markers,
 * or an error message.
 */
package com.melredor.android.feature.profile

sealed interface ProfileState {
    object Loading : ProfileState

    data class Content(
        val profile: UserResponse,
        val saved: Boolean = false,
        val queuedOffline: Int = 0,
    ) : ProfileState

    data class Error(val message: String) : ProfileState
}
