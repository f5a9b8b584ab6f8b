/*
 * Returns a callback that writes each new passphrase text into the given state.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState

internal fun passphraseUpdate(passphrase: MutableState<String>): (String) -> Unit {
    return { it ->
        passphrase.value = it
    }
}
