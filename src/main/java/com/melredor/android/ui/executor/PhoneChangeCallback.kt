/*
 * Forwards each phone edit unchanged to setFormPhone; blank values become null only on save.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

internal class PhoneChangeCallback(
    private val phone: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) = setFormPhone(phone, it)
}
