/*
 * Loads and saves a GST profile synchronously through the injected functions and maps each
 * ApiResult to a GstProfileState. Every change goes through emit, which updates state before
 * calling the listener.
 */
package com.melredor.android.ui.gstprofile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.gstprofile.GstProfile
import com.melredor.android.feature.gstprofile.GstProfileUpdateRequest
import com.melredor.android.feature.gstprofile.GstProfileUpdateResult

class GstProfileViewModel(
    private val fetchProfile: () -> ApiResult<GstProfile>,
    private val saveProfile: (GstProfileUpdateRequest) -> ApiResult<GstProfileUpdateResult>,
    private val onStateChange: (GstProfileState) -> Unit = {},
) {
    var state: GstProfileState = GstProfileState.Loading
        private set

    fun load() {
        // Emitting Loading first clears any earlier Content or Error before the fetch runs.
        emit(GstProfileState.Loading)
        when (val result = fetchProfile()) {
            is ApiResult.Success -> emit(GstProfileState.Content(result.value))
            is ApiResult.Failure -> emit(GstProfileState.Error(result.message))
        }
    }

    fun save(request: GstProfileUpdateRequest) {
        // Unlike load, no Loading is emitted here. A failure replaces the shown profile with
        // Error.
        when (val result = saveProfile(request)) {
            is ApiResult.Success -> emit(
                GstProfileState.Content(
                    GstProfile(result.value.gstin, result.value.legalName, request.address, result.value.verified),
                    saved = true,
                )
            )
            is ApiResult.Failure -> emit(GstProfileState.Error(result.message))
        }
    }

    private fun emit(next: GstProfileState) {
        state = next
        onStateChange(next)
    }
}
