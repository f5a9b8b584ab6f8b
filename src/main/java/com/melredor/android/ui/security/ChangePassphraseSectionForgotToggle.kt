/*
 * A no-argument callback object that flips the shared forgot flag each time it is invoked.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

private class ChangePassphraseSectionForgotToggle(
    private val forgot: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        forgot.value = !forgot.value
    }
}
