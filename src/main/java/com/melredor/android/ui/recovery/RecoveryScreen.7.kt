package com.melredor.android.ui.recovery

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.feature.recovery.RecoveryContact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Revokes one device session off the main thread; on success the device id is
// recorded as revoked, on failure the error message is shown as status.
private fun revoke(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    revoked: SnapshotStateList<String>,
    devicesRepository: DevicesRepository,
    status: MutableState<String?>,
    device: DeviceResponse,
) {
    // Set before launching so busy is already true when this returns, before the coroutine runs.
    busy.value = true
    scope.launch {
        try {
            // The repository call runs on IO. The state writes below run back on the scope's
            // context.
            val result = withContext(Dispatchers.IO) { devicesRepository.revokeDevice(device.deviceId) }
            when (result) {
                is ApiResult.Success -> revoked.add(device.deviceId)
                is ApiResult.Failure -> status.value = result.message
            }
        } finally {
            // Runs even if the call throws or the coroutine is cancelled, so busy is never left
            // stuck at true.
            busy.value = false
        }
    }
}

/**
 * Cancel and outside dismissal both call onDismiss. Only the remove button calls onConfirm.
 */
@Composable
private fun RemoveContactDialog(
    contact: RecoveryContact,
    remainingArmed: Int,
    requiredCount: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(text = stringResource(R.string.recovery_action_remove))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.common_cancel))
            }
        },
        title = {
            Text(text = stringResource(R.string.recovery_remove_title, contact.name))
        },
        text = {
            Text(
                text =
                    if (remainingArmed < requiredCount) {
                        // Example: with requiredCount 3 and remainingArmed 2, this warning shows
                        // with the count 3.
                        stringResource(R.string.recovery_remove_disarms, requiredCount)
                    } else {
                        stringResource(R.string.recovery_remove_body)
                    },
            )
        },
    )
}
