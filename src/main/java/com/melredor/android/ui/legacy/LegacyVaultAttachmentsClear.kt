/*
 * No-argument callback that empties the shared attachment list, so readers of that state
 * recompose.
 */
package com.melredor.android.ui.legacy

import android.net.Uri
import androidx.compose.runtime.MutableState

internal class AttachmentsClearHandler(
    private val attachments: MutableState<List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        attachments.value = emptyList()
    }
}
