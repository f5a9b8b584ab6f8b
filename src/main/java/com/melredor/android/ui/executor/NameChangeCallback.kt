/*
 * Forwards each name edit unchanged to setFormName; SaveCallback trims it on submit.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

internal class NameChangeCallback(
    private val name: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setFormName(name, it)
}
