package com.melredor.android.ui.portal

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * Dosya seçiciyi PDF, görsel ve düz metin türleriyle açar.
 */
internal class LaunchPickerAction(
    private val picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        picker.launch(arrayOf("application/pdf", "image/*", "text/plain"))
    }
}
