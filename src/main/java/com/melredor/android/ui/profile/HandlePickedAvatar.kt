/*
 * Turns a picked image into a data URL off the main thread, then either passes it to the view
 * model or puts a too-large error into the shared profile state.
 */
package com.melredor.android.ui.profile

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.melredor.android.R
import com.melredor.android.feature.profile.ProfileState
import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.ui.nominees.encodeAvatar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Encodes the picked image as an avatar data URL and sets it on the view model. */
internal suspend fun handlePickedAvatar(
    context: Context,
    uri: Uri,
    state: MutableState<ProfileState>,
    viewModel: ProfileViewModel,
) {
    val dataUrl = withContext(Dispatchers.IO) { encodeAvatar(context, uri) }
    // Any null from encodeAvatar is reported as the image being too large, and it replaces the
    // whole profile state with an Error.
    if (dataUrl == null) {
        state.value = ProfileState.Error(context.getString(R.string.profile_photo_too_large))
    } else {
        withContext(Dispatchers.IO) { viewModel.setAvatar(dataUrl) }
    }
}
