/*
 * Wraps a Compose activity-result launcher as a no-argument callback that opens a picker for any
 * MIME type.
 */
package com.melredor.android.ui.legacy

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class AttachPickerLauncher(
    private val attachPicker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        attachPicker.launch(arrayOf("*/*"))
    }
}
