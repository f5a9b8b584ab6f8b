package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

/**
 * Writes a reveal status string into [status].
 */
internal class UpdateStatus(
    private val status: MutableState<String?>,
) : (String) -> Unit {
    /**
     * Replaces any earlier message, so the latest call wins.
     */
    override fun invoke(text: String) {
        status.value = text
    }
}
