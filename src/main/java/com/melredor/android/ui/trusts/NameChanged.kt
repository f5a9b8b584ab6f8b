/*
 * Copies each name edit into shared state as typed; trimming and encryption happen only at submit.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

internal class NameChanged(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        name.value = value
    }
}
