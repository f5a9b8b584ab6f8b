/*
 * Invokable that only clears the shared confirming flag, without any toggle callback.
 */
package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState

/** Dismisses the confirmation dialog. */
internal class DismissConfirmAction(
    private val confirming: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { confirming.value = false }
}
