/*
 * Drives profile screen state from three injected calls: a profile fetch and two writes that
 * return ProfileWriteResult. Every change goes through emit, which sets state and then notifies
 * onStateChange. Successful fetches and submitted writes record the profile in lastKnownProfile. A
 * queued offline write needs that profile to show content, so load should succeed first.
 */
package com.melredor.android.feature.profile

import com.melredor.android.core.network.ApiResult

class ProfileViewModel(
    private val fetchProfile: () -> ApiResult<UserResponse>,
    private val saveProfileCall: (UserUpdateRequest) -> ProfileWriteResult,
    private val updateAvatarCall: (AvatarUpdateRequest) -> ProfileWriteResult,
    private val onStateChange: (ProfileState) -> Unit = {},
) {
    var state: ProfileState = ProfileState.Loading
        private set

    // Kept apart from state so an Error emission does not lose the profile that later queued
    // writes display.
    private var lastKnownProfile: UserResponse? = null

    fun load() {
        emit(ProfileState.Loading)
        when (val result = fetchProfile()) {
            is ApiResult.Success -> {
                lastKnownProfile = result.value
                emit(ProfileState.Content(result.value))
            }

            is ApiResult.Failure -> emit(ProfileState.Error(result.message))
        }
    }

    fun save(request: UserUpdateRequest) {
        // Only profile saves set saved = true; avatar changes emit Content with saved false.
        emitWrite(saveProfileCall(request), saved = true)
    }

    fun setAvatar(dataUrl: String?) {
        emitWrite(updateAvatarCall(AvatarUpdateRequest(dataUrl)))
    }

    private fun emitWrite(result: ProfileWriteResult, saved: Boolean = false) {
        when (result) {
            is ProfileWriteResult.Submitted -> {
                lastKnownProfile = result.profile
                emit(ProfileState.Content(result.profile, saved = saved))
            }

            is ProfileWriteResult.Queued -> {
                val known = lastKnownProfile
                emit(
                    if (known != null) {
                        // Shows the previously known profile rather than the queued change, with
                        // pendingCount as the queued number.
                        ProfileState.Content(known, queuedOffline = result.pendingCount)
                    } else {
                        // A queued write needs a previously loaded profile to display.
                        ProfileState.Error("Reload your profile before editing it offline")
                    },
                )
            }

            is ProfileWriteResult.Failed -> emit(ProfileState.Error(result.message))
        }
    }

    private fun emit(next: ProfileState) {
        state = next
        onStateChange(next)
    }
}
