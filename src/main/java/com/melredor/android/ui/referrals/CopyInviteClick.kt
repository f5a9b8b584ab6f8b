/*
 * Copies the issued code to the clipboard when invoked, then puts the copied message into the
 * shared notice state so the screen shows it.
 */
package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

class CopyInviteClick(
    private val clipboard: ClipboardManager,
    private val issued: String,
    private val copiedMessage: String,
    private val notice: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        clipboard.setText(AnnotatedString(issued))
        notice.value = copiedMessage
    }
}
