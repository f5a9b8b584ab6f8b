/*
 * Deletes the current profile picture on the IO dispatcher, using the busy and notice states to
 * show progress and any failure message, then calls reload.
 */
package com.melredor.android.ui.profile

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.profile.ProfileViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeProfilePhoto(
    photoBusy: MutableState<Boolean>,
    photoNotice: MutableState<String?>,
    profileRepository: ProfileRepository,
    loading: MutableState<Boolean>,
    viewModel: ProfileViewModel,
) {
    photoBusy.value = true
    // Clears any earlier notice first, so a stale error is not shown during or after this request.
    photoNotice.value = null
    val status = withContext(Dispatchers.IO) { profileRepository.deleteCurrentProfilePicture() }
    // A result that is not a Failure becomes null here, so success leaves no notice; only a
    // failure's message is shown.
    photoNotice.value = (status as? ApiResult.Failure)?.message
    photoBusy.value = false
    // reload runs whether the delete succeeded or failed.
    reload(loading, viewModel)
}
