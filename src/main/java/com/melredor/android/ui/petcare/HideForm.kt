/*
 * Callback that closes the form by setting showForm to false.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState

private class HideForm(
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showForm.value = false
    }
}
