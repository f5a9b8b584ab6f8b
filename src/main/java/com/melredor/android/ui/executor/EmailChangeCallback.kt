/*
 * Passes each email edit unchanged to setFormEmail; trimming happens only on save.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

internal class EmailChangeCallback(
    private val email: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setFormEmail(email, it)
}
