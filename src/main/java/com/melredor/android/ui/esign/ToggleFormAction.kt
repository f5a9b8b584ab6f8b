/*
 * Flips the shared form-visibility flag each time the action is invoked.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState

/** 展開、收合建立表單。 */
internal class ToggleFormAction(private val showForm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showForm.value = !showForm.value
    }
}
