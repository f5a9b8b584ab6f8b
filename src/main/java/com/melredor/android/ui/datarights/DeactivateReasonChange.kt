/*
 * Stores each new deactivation reason text into the shared MutableState, replacing the previous
 * value.
 */
package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState

internal class DeactivateReasonChange(
  private val deactivateReason: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(
    it: String,
  ) {
    deactivateReason.value = it
  }
}
