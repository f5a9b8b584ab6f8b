/*
 * Callback that stores each new text for the code field into the shared state, unchanged.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState

internal class ConfigFormCodeChange(private val code: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        code.value = it
    }
}
