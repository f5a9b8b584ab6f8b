/*
 * Checks a picked image's MIME type and size, uploads its raw bytes through the profile
 * repository, and then reloads the profile. Progress and messages go to the shared photoBusy and
 * photoNotice states, and photoBusy is cleared on every return path.
 */
package com.melredor.android.ui.profile

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.profile.ProfileViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Uploads the picked image's original bytes as the full-resolution profile picture. */
internal suspend fun handleFullPhoto(
    context: Context,
    uri: Uri,
    photoTypeMessage: String,
    photoFailedMessage: String,
    photoBusy: MutableState<Boolean>,
    photoNotice: MutableState<String?>,
    profileRepository: ProfileRepository,
    loading: MutableState<Boolean>,
    viewModel: ProfileViewModel,
) {
    // Mark busy and clear any earlier notice first, so an old message is not shown during this
    // attempt.
    photoBusy.value = true
    photoNotice.value = null
    // Lowercased so that an upper-case type from the resolver still matches the allowed set.
    val mime = context.contentResolver.getType(uri)?.lowercase()
    if (mime !in ProfileRepository.ALLOWED_PHOTO_TYPES) {
        photoNotice.value = photoTypeMessage
        photoBusy.value = false
        return
    }
    // The original encoded bytes, never decoded or re-encoded.
    val bytes =
        withContext(Dispatchers.IO) {
            runCatching {
                // A null stream and a thrown read error both give null bytes, which the size check
                // below rejects.
                context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            }.getOrNull()
        }
    // Reject unreadable, empty or over-5 MB files.
    if (bytes == null || bytes.isEmpty() || bytes.size > 5 * 1024 * 1024) {
        // A file of exactly 5,242,880 bytes passes, and one byte more fails.
        photoNotice.value = photoFailedMessage
        photoBusy.value = false
        return
    }
    val result =
        withContext(Dispatchers.IO) {
            profileRepository.uploadCurrentProfilePicture(
                fileName = displayNameFor(context, uri),
                mimeType = mime ?: "image/jpeg",
                bytes = bytes,
            )
        }
    // On success the cast gives null and clears the notice, while a Failure shows its message.
    photoNotice.value = (result as? ApiResult.Failure)?.message
    photoBusy.value = false
    // Reload regardless of the upload outcome.
    reload(loading, viewModel)
}
