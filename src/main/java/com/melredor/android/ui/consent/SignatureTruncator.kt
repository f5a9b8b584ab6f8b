package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState

/**
 * Usable as a (String) -> Unit setter; inputs of 120 characters or fewer are stored unchanged.
 */
internal class SignatureTruncator(
    private val signature: MutableState<String>
) : (String) -> Unit {
    // Only the first 120 characters of the entered signature are kept.
    override fun invoke(value: String) {
        signature.value = value.take(120)
    }
}
