/*
 * Renders the recovery screen's device-session section. On first composition it fetches the device
 * list off the main thread, then shows one card per device, a per-device revoke action and a bulk
 * sign-out of the non-current devices. Each repository call runs on Dispatchers.IO and returns an
 * ApiResult Success or Failure, which is written into Compose state that drives what is drawn.
 * Revoked devices stay in the fetched list; their IDs are collected in revokedIds, which marks
 * cards as revoked, hides their action and decides whether the bulk button remains. Each
 * destructive action first opens a confirmation dialog, and confirming closes it before the
 * request is launched.
 */
package com.melredor.android.ui.recovery

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import com.melredor.android.R
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Lists the signed-in devices and lets the user revoke a single session
// or sign out all other devices at once.
@Composable
private fun RevokeOldSessionsSection(devicesRepository: DevicesRepository) {
    // This scope belongs to the composition, so coroutines launched from click handlers are
    // cancelled when the section leaves composition.
    val scope = rememberCoroutineScope()
    var devices by remember { mutableStateOf<List<DeviceResponse>>(emptyList()) }
    // Separates "not fetched yet" from "fetched but empty"; it is set in the finally block, so a
    // failed load also ends the skeleton.
    var loaded by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    // A snapshot list, so adding an ID recomposes the affected cards and the bulk button.
    val revokedIds = remember { mutableStateListOf<String>() }
    // A non-null value means the revoke dialog is open for that device.
    var confirmRevoke by remember { mutableStateOf<DeviceResponse?>(null) }
    var confirmSignOutOthers by remember { mutableStateOf(false) }
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the coroutines below.
    val loadError = stringResource(R.string.recovery_devices_error)
    val signedOut = stringResource(R.string.recovery_devices_signout_others_done)

    // The Unit key runs the fetch once each time the section enters composition.
    LaunchedEffect(Unit) {
        loading = true
        try {
            // A Failure with a blank message falls back to the localized loadError text.
            when (val r = withContext(Dispatchers.IO) { devicesRepository.loadDevices() }) {
                is com.melredor.android.core.network.ApiResult.Success -> devices = r.value
                is com.melredor.android.core.network.ApiResult.Failure ->
                    statusMessage = r.message.ifBlank { loadError }
            }
        } finally {
            loaded = true
            loading = false
        }
    }

    // Clears the dialog first, so the confirmation closes before the request starts.
    fun revokeOne(device: DeviceResponse) {
        confirmRevoke = null
        scope.launch {
            loading = true
            statusMessage = null
            when (val r = withContext(Dispatchers.IO) { devicesRepository.revokeDevice(device.deviceId) }) {
                is com.melredor.android.core.network.ApiResult.Success -> {
                    // The contains check keeps the list free of duplicates if the same device is
                    // reported as revoked more than once.
                    if (!revokedIds.contains(device.deviceId)) revokedIds.add(device.deviceId)
                    // A successful revoke can still carry a warning; it is shown in the banner,
                    // otherwise the banner stays cleared.
                    if (r.value.warning.isNotBlank()) statusMessage = r.value.warning
                }
                is com.melredor.android.core.network.ApiResult.Failure -> statusMessage = r.message
            }
            loading = false
        }
    }

    fun signOutOthers() {
        confirmSignOutOthers = false
        scope.launch {
            loading = true
            statusMessage = null
            when (val r = withContext(Dispatchers.IO) { devicesRepository.signOutAllOtherDevices() }) {
                is com.melredor.android.core.network.ApiResult.Success -> {
                    // Marks every non-current device locally without refetching. For example, with
                    // A (current), B and C, the IDs of B and C are added and the bulk button
                    // disappears.
                    val remaining = devices.filter { !it.current }.map { it.deviceId }
                    remaining.forEach { if (!revokedIds.contains(it)) revokedIds.add(it) }
                    statusMessage = signedOut
                }
                is com.melredor.android.core.network.ApiResult.Failure -> statusMessage = r.message
            }
            loading = false
        }
    }

    // The dialog is composed only while confirmRevoke is non-null; dismissing or cancelling sets
    // it back to null.
    confirmRevoke?.let { device ->
        AlertDialog(
            onDismissRequest = { confirmRevoke = null },
            title = { Text(stringResource(R.string.recovery_devices_revoke_confirm_title)) },
            text = {
                Text(stringResource(
                    R.string.recovery_devices_revoke_confirm_body,
                    device.deviceName?.takeIf { it.isNotBlank() } ?: device.deviceId,
                ))
            },
            confirmButton = { TextButton(onClick = { revokeOne(device) }) { Text(stringResource(R.string.recovery_devices_revoke_confirm_action)) } },
            dismissButton = { TextButton(onClick = { confirmRevoke = null }) { Text(stringResource(R.string.recovery_devices_revoke_cancel)) } },
        )
    }

    if (confirmSignOutOthers) {
        AlertDialog(
            onDismissRequest = { confirmSignOutOthers = false },
            title = { Text(stringResource(R.string.recovery_devices_signout_others_confirm_title)) },
            text = { Text(stringResource(R.string.recovery_devices_signout_others_confirm_body)) },
            confirmButton = { TextButton(onClick = { signOutOthers() }) { Text(stringResource(R.string.recovery_devices_signout_others_confirm_action)) } },
            dismissButton = { TextButton(onClick = { confirmSignOutOthers = false }) { Text(stringResource(R.string.recovery_devices_revoke_cancel)) } },
        )
    }

    MelreDorSectionTitle(stringResource(R.string.recovery_devices_title))

    MelreDorBlockColumn {
        // The skeleton appears only during the first load. Later requests keep the list visible
        // and disable the buttons instead.
        val showSkeleton = loading && !loaded
        // The empty note is suppressed while a status message exists, so a failed load shows only
        // the red banner.
        val showEmpty = loaded && devices.isEmpty() && statusMessage == null
        if (showSkeleton) {
            MelreDorSkeletonList(rows = 2)
        }
        if (showEmpty) {
            MelreDorNote(stringResource(R.string.recovery_devices_empty))
        }
        devices.forEach { device ->
            val revoked = revokedIds.contains(device.deviceId)
            MelreDorBlockCard {
                // Platform "Android" with version "14" gives "Android · v14". If both are null the
                // result is "", which takeIf drops from the subtitle, leaving just the device ID.
                val os = listOfNotNull(device.platform, device.version?.let { "v$it" }).joinToString(" · ")
                val last = device.lastSeenAt?.let {
                    // lastSeenAt is read as epoch milliseconds by Date(long) and formatted in the
                    // default locale as day, short month and four-digit year.
                    stringResource(R.string.recovery_devices_last_seen, java.text.SimpleDateFormat("d MMM yyyy", java.util.Locale.getDefault()).format(java.util.Date(it)))
                }
                // Chips are rebuilt on every recomposition in this order: current, version, last
                // seen, IP, revoked.
                val chips = mutableListOf<String>()
                if (device.current) chips.add(stringResource(R.string.recovery_devices_current))
                if (device.version != null) chips.add(stringResource(R.string.recovery_devices_version, device.version))
                if (last != null) chips.add(last)
                device.ipHint?.let { ip -> chips.add(stringResource(R.string.recovery_devices_ip, ip)) }
                if (revoked) chips.add(stringResource(R.string.recovery_envelopes_chip_revoked))
                // Revoked devices get no action label, and every action is disabled while any
                // request is running.
                MelreDorDeviceCard(
                    title = device.deviceName?.takeIf { it.isNotBlank() } ?: device.deviceId,
                    subtitle = listOfNotNull(os.takeIf { it.isNotBlank() }, device.deviceId).joinToString(" · "),
                    chips = chips,
                    icon = pickDeviceIcon(device.platform),
                    actionLabel = if (revoked) null else stringResource(R.string.recovery_devices_revoke_confirm_action),
                    actionDisabled = loading || revoked,
                    onAction = { confirmRevoke = device },
                )
            }
        }
        // Shown while at least one non-current device has not been revoked.
        if (devices.any { !it.current && !revokedIds.contains(it.deviceId) }) {
            MelreDorButton(
                text = stringResource(R.string.recovery_devices_signout_others),
                onClick = { confirmSignOutOthers = true },
                variant = MelreDorButtonVariant.Danger,
                enabled = !loading,
            )
        }
        // The polite live region lets screen readers announce new messages without interrupting.
        // The red tone also applies to revoke warnings and the sign-out success text.
        statusMessage?.let { err ->
            MelreDorBanner(
                text = err,
                modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
