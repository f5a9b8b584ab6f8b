/*
 * On a confirmed revoke, clears the confirmation state first, then passes the device and the
 * shared busy, revoked and status states to revoke on the given scope.
 */
package com.melredor.android.ui.recovery

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.feature.devices.DevicesRepository

import kotlinx.coroutines.CoroutineScope

internal class RevokeConfirmAction(
  private val device: DeviceResponse,
  private val confirmRevoke: MutableState<DeviceResponse?>,
  private val scope: CoroutineScope,
  private val busy: MutableState<Boolean>,
  private val revoked: SnapshotStateList<String>,
  private val devicesRepository: DevicesRepository,
  private val status: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    // Clearing before revoking means the confirmation is gone even while the revoke is still
    // running.
    confirmRevoke.value = null
    revoke(scope, busy, revoked, devicesRepository, status, device)
  }
}
