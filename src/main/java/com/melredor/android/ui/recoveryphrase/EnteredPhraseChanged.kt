/*
 * Text-change callback that stores each new string in the entered-phrase state, replacing its
 * value.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.runtime.MutableState

private class EnteredPhraseChanged(private val enteredPhrase: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        enteredPhrase.value = it
    }
}
