package com.melredor.android.ui.support

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class OpenFilePicker(
    private val picker: ManagedActivityResultLauncher<String, Uri?>,
) : () -> Unit {
    override fun invoke() {
        picker.launch("*/*")
    }
}
