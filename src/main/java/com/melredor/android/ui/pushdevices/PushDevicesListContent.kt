/*
 * Renders the registered push devices, or a gray empty-state banner when there are none. Each
 * device gets a card. Revoking goes through a confirmation dialog keyed by device id, while
 * logging out calls the view model straight away. Both actions hand their view model call to
 * perform with the shared scope.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.pushdevices.PushDevice
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class PushDevicesListContent(
    private val devices: List<PushDevice>,
    private val viewModel: PushDevicesViewModel,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Returning early skips the remember below, so the dialog state exists only while the list
        // is non-empty.
        if (devices.isEmpty()) {
            MelreDorBanner(
                title = stringResource(R.string.push_devices_empty),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.PHONE,
            )
            return
        }
        // Id of the device awaiting revoke confirmation, or null when no dialog is shown.
        val confirmRevoke = remember { mutableStateOf<String?>(null) }
        // The id is the one stored when a card's revoke was pressed; dismissing sets the state
        // back to null, which removes the dialog.
        confirmRevoke.value?.let { id ->
            MelreDorConfirmDialog(
                title = stringResource(R.string.push_devices_revoke_confirm_title),
                body = stringResource(R.string.push_devices_revoke_confirm_body),
                confirmLabel = stringResource(R.string.push_devices_revoke_confirm_action),
                onConfirm = {
                    perform(scope) {
                        viewModel.revoke(id)
                    }
                },
                onDismiss = { confirmRevoke.value = null },
            )
        }
        devices.forEach { device ->
            PushDeviceCard(
                device = device,
                onRevoke = { confirmRevoke.value = it },
                onLogout = { deviceId ->
                    perform(scope) {
                        viewModel.logout(deviceId)
                    }
                },
            )
        }
    }
}
