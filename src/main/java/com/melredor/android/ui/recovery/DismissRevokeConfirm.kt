/*
 * Clears the pending revoke confirmation by setting the shared device state to null when invoked.
 */
package com.melredor.android.ui.recovery

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.devices.DeviceResponse

internal class DismissRevokeConfirm(
  private val confirmRevoke: MutableState<DeviceResponse?>,
) : () -> Unit {
  override fun invoke() {
    confirmRevoke.value = null
  }
}
