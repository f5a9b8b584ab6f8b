/*
 * Callback that copies each edited passphrase string into the shared state, replacing the previous
 * value.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class AttachPassphraseChangeHandler(
    private val attachPassphrase: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        attachPassphrase.value = it
    }
}
