/*
 * Puts the given key on the system clipboard as plain annotated text each time it is invoked.
 */
package com.melredor.android.ui.devices

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

internal class CopyKeyAction(
    private val clipboard: ClipboardManager,
    private val key: String,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(key))
    }
}
