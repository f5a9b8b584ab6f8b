/*
 * Builds a click action that opens the picker, limited to PDF files and any image type.
 */
package com.melredor.android.ui.verification

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal fun ChooseFileAction(evidencePicker: ManagedActivityResultLauncher<Array<String>, Uri?>): () -> Unit =
    {
        evidencePicker.launch(arrayOf("application/pdf", "image/*"))
    }
