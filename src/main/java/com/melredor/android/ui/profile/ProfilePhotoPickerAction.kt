/*
 * Turns the photo picker launch into a no-argument callback that asks for images only, leaving the
 * picked Uri or null to the launcher's result callback.
 */
package com.melredor.android.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

@Suppress("FunctionName")
private fun ProfilePhotoPickerAction(
    fullPhotoPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
): () -> Unit = {
    fullPhotoPicker.launch(
        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
    )
}
