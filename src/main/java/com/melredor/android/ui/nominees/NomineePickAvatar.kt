/*
 * Wraps an activity-result launcher as a no-argument action. The picked Uri, or null if the user
 * cancels, goes to whatever callback registered the launcher.
 */
package com.melredor.android.ui.nominees

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

// Opens the image-only media picker for the nominee's avatar.
internal class NomineePickAvatar(
  private val picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : () -> Unit {
  override fun invoke() {
    picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
  }
}
