/*
 * Drives the extended profile screen through two injected calls, one to fetch and one to save,
 * which are plain functions that block the caller until they return. Every change goes through
 * emit, which stores the new state and then tells the listener.
 */
package com.melredor.android.ui.extendedprofile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.extendedprofile.ExtendedProfile
import com.melredor.android.feature.extendedprofile.ExtendedProfileUpdateRequest
import com.melredor.android.feature.extendedprofile.ExtendedProfileUpdateResult

class ExtendedProfileViewModel(
    private val fetchProfile: () -> ApiResult<ExtendedProfile>,
    private val saveProfile: (ExtendedProfileUpdateRequest) -> ApiResult<ExtendedProfileUpdateResult>,
    private val onStateChange: (ExtendedProfileState) -> Unit = {}
) {
    // Starts as Loading, but the listener hears nothing until load emits its own Loading.
    var state: ExtendedProfileState = ExtendedProfileState.Loading
        private set

    fun load() {
        // Emitted even when reloading from Content or Error, so the listener always sees the
        // loading step.
        emit(ExtendedProfileState.Loading)
        when (val result = fetchProfile()) {
            is ApiResult.Success -> emit(ExtendedProfileState.Content(result.value))
            is ApiResult.Failure -> emit(ExtendedProfileState.Error(result.message))
        }
    }

    fun save(request: ExtendedProfileUpdateRequest) {
        // No Loading is emitted here, so the old state stays until the result arrives. On failure,
        // Error replaces the shown profile. On success, the new Content is built from the returned
        // fields rather than the request, with saved set to true.
        when (val result = saveProfile(request)) {
            is ApiResult.Success -> emit(
                ExtendedProfileState.Content(
                    ExtendedProfile(
                        gender = result.value.gender,
                        bloodGroup = result.value.bloodGroup,
                        fatherName = result.value.fatherName,
                        motherName = result.value.motherName,
                        maritalStatus = result.value.maritalStatus,
                        nationality = result.value.nationality,
                        uan = result.value.uan,
                        pran = result.value.pran
                    ),
                    saved = true
                )
            )
            is ApiResult.Failure -> emit(ExtendedProfileState.Error(result.message))
        }
    }

    private fun emit(next: ExtendedProfileState) {
        // The field is set before the callback, so a listener that reads state sees the new value.
        state = next
        onStateChange(next)
    }
}
