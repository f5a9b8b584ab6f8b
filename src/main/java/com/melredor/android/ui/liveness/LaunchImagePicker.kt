/*
 * Builds a click handler that opens the system photo picker limited to images. The picked Uri, or
 * null if the user cancels, goes to the launcher's registered callback.
 */
package com.melredor.android.ui.liveness

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable

@Composable
internal fun LaunchImagePicker(picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>): () -> Unit =
    {
        picker.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }
