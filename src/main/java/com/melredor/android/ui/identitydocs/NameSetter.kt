/*
 * Wraps the name text state as a one-argument callback that overwrites it with each new string.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.runtime.MutableState

internal class NameSetter(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
