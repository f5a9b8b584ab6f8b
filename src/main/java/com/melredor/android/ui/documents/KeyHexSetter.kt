package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

/** Stores the entered room key in hex. */
internal class KeyHexSetter(private val keyHex: MutableState<String>) : (String) -> Unit {
    /**
     * The text is stored exactly as typed; nothing here checks that it is hex.
     */
    override fun invoke(p1: String) {
        keyHex.value = p1
    }
}
