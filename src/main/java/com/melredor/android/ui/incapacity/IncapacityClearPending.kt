/*
 * Packages a reset of the shared pending-outcome state as a () -> Unit callback.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.incapacity.IncapacityLifeStatus

/** Cancels a pending declaration. */
internal class IncapacityClearPending(
  private val pending: MutableState<IncapacityLifeStatus?>,
) : () -> Unit {
  override fun invoke() {
    // Null means no outcome is waiting to be confirmed.
    pending.value = null
  }
}
