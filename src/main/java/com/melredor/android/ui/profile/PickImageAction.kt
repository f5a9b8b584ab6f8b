/*
 * Returns a callback that opens the system visual-media picker limited to images; the picked Uri,
 * or null when nothing is chosen, reaches the launcher's registered result handler.
 */
package com.melredor.android.ui.profile

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal fun pickImageAction(
    picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
): () -> Unit = {
    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
