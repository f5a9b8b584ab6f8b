/*
 * Closes the deactivation confirmation by writing false into the shared MutableState it holds.
 */
package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState

internal class ConfirmDeactivateDismiss(private val confirmDeactivate: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    confirmDeactivate.value = false
  }
}
