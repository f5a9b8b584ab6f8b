/*
 * Draws the full profile photo section: a gray note saying whether a photo is stored, an error
 * banner when a notice is set, and buttons to upload, replace or remove the photo. A photo counts
 * as stored only when profile.profilePhoto is non-blank. While photoBusy is true, both buttons are
 * disabled and the upload button shows loading. Picking runs the action that pickImageAction
 * builds from the picker launcher. Removal hands the same busy, notice and loading states and the
 * view model to removeProfilePhoto.
 */
package com.melredor.android.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.UserResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The MutableState fields belong to the caller, and Content reads them during composition, so
 * changing their values recomposes this section.
 */
internal class ProfilePhotoContent(
    private val profile: UserResponse,
    private val photoNotice: MutableState<String?>,
    private val photoBusy: MutableState<Boolean>,
    private val fullPhotoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val scope: CoroutineScope,
    private val profileRepository: ProfileRepository,
    private val loading: MutableState<Boolean>,
    private val viewModel: ProfileViewModel,
) {
    @Composable
    fun ColumnScope.Content() {
            MelreDorNote(

                if (profile.profilePhoto.isNullOrBlank()) {
                    stringResource(R.string.profile_full_photo_none)
                } else {
                    stringResource(R.string.profile_full_photo_stored)
                },
                tone = MelreDorTone.Gray,
            )

            // The banner shows only while photoNotice holds a message, and that message becomes
            // its body.
            photoNotice.value?.let {
                MelreDorBanner(
                    title = stringResource(R.string.profile_full_photo_error_title),
                    body = it,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }

            // The label says upload when no photo is stored and replace otherwise, and both open
            // the same picker action.
            MelreDorButton(
                label = stringResource(
                    if (profile.profilePhoto.isNullOrBlank()) {
                        R.string.profile_full_photo_upload
                    } else {
                        R.string.profile_full_photo_replace
                    },
                ),
                enabled = !photoBusy.value,
                loading = photoBusy.value,
                variant = MelreDorButtonVariant.Secondary,
                onClick = pickImageAction(fullPhotoPicker),
            )
            // Removal is offered only when there is a stored photo to remove.
            if (!profile.profilePhoto.isNullOrBlank()) {
                MelreDorButton(
                    label = stringResource(R.string.profile_full_photo_remove),
                    enabled = !photoBusy.value,
                    variant = MelreDorButtonVariant.Ghost,
                    onClick = {
                        scope.launch {
                            // This runs inside the coroutine launched in scope, so the click
                            // handler returns without waiting for the removal.
                            com.melredor.android.ui.profile.removeProfilePhoto(
                                photoBusy = photoBusy,
                                photoNotice = photoNotice,
                                profileRepository = profileRepository,
                                loading = loading,
                                viewModel = viewModel,
                            )
                        }
                    },
                )
            }
    }
}
