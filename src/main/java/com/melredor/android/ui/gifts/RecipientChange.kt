/*
 * Copies each new text into the recipient state that it holds.
 */
package com.melredor.android.ui.gifts

import androidx.compose.runtime.MutableState

internal class RecipientChange(private val recipient: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        recipient.value = it
    }
}
