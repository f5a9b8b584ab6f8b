/*
 * Shows the account's registered devices, lets the user revoke one device or sign out all others,
 * and can add a key-transfer section. A single DevicesViewModel is built from the repository's
 * list, revoke and sign-out-others methods, and it reports each result through onStateChange into
 * the local state. The first composition starts a load through reload, and the Retry action
 * repeats it. Both destructive actions open a confirmation dialog, run their call on
 * Dispatchers.IO and raise the shared loading flag while it runs. DeviceCard draws one device,
 * with a colour tone taken from its status string.
 */
package com.melredor.android.ui.devices

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.devices.DeviceKeyTransferRepository
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.feature.devices.DevicesState
import com.melredor.android.feature.devices.DevicesViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Registered-devices screen: device list, revoke with confirmation, sign out others. */
@Composable
fun DevicesScreen(
    devicesRepository: DevicesRepository,
    keyTransferRepository: DeviceKeyTransferRepository? = null,
    thisDeviceId: String? = null,
    dekProvider: () -> ByteArray = { ByteArray(0) },
) {
    // Only the view model's onStateChange callback writes this. It starts as Loading, so the
    // scaffold shows its loading state until the first load answers.
    var state by remember { mutableStateOf<DevicesState>(DevicesState.Loading) }
    // Kept as a MutableState holder, not only a delegate, so that reload and DevicesListContent
    // get the same flag that isLoading reads and writes.
    val loading = remember { mutableStateOf(false) }
    var isLoading by loading
    // A non-null value opens the revoke dialog for that device. The holder itself goes to
    // DevicesListContent.
    val confirmRevokeState = remember { mutableStateOf<DeviceResponse?>(null) }
    var confirmRevoke by confirmRevokeState
    var confirmSignOutOthers by remember { mutableStateOf(false) }
    // remember has no keys, so the view model is built once while this composable stays in
    // composition. A different devicesRepository passed on a later recomposition is not used.
    val viewModel = remember {
        DevicesViewModel(
            listDevices = devicesRepository::listDevices,
            revokeCall = devicesRepository::revokeDevice,
            signOutOthersCall = devicesRepository::signOutOtherDevices,
            onStateChange = { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { reload(loading, viewModel) }
    // Copied into a local val because a delegated property cannot be smart-cast, and the Error
    // branch below reads current.message.
    val current = state
    // Loading and Error both give an empty list here.
    val devices = (current as? DevicesState.Content)?.devices ?: emptyList()

    // The dialog stays open while confirmRevoke is non-null. Confirming first keeps the device in
    // target, then closes the dialog, then revokes by deviceId off the main thread.
    confirmRevoke?.let { device ->
        AlertDialog(
            onDismissRequest = { confirmRevoke = null },
            confirmButton = {
                TextButton(onClick = {
                    val target = device; confirmRevoke = null
                    scope.launch { isLoading = true; withContext(Dispatchers.IO) { viewModel.revoke(target.deviceId) }; isLoading = false }
                }) { Text(stringResource(R.string.cta_revoke)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmRevoke = null }) { Text(stringResource(R.string.cta_cancel)) }
            },
            title = { Text(stringResource(R.string.devices_revoke_confirm_title)) },
            text = { Text(stringResource(R.string.devices_revoke_confirm_body, device.deviceName ?: device.deviceId)) },
        )
    }

    // Same shape as the revoke dialog, but it calls revokeOtherDevices and has no device of its
    // own.
    if (confirmSignOutOthers) {
        AlertDialog(
            onDismissRequest = { confirmSignOutOthers = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmSignOutOthers = false
                    scope.launch { isLoading = true; withContext(Dispatchers.IO) { viewModel.revokeOtherDevices() }; isLoading = false }
                }) { Text(stringResource(R.string.recovery_devices_signout_others_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmSignOutOthers = false }) { Text(stringResource(R.string.cta_cancel)) }
            },
            title = { Text(stringResource(R.string.recovery_devices_signout_others)) },
            text = { Text(stringResource(R.string.recovery_devices_signout_others_prompt)) },
        )
    }

    // Matches substrings of the upper-cased status. For example, "access_denied" becomes
    // "ACCESS_DENIED", which contains "DENIED" and counts as a blocked sign-in.
    val hasBlockedSignIn = devices.any { device ->
        val s = device.status.uppercase()
        s.contains("BLOCK") || s.contains("REVOK") || s.contains("DENIED")
    }

    // Order matters. Loading and Error are checked before emptiness, so a failed load shows the
    // error with Retry, not the empty message. A Content state with zero devices maps to Empty.
    val screenState = when {
        current is DevicesState.Loading -> MelreDorScreenState.Loading
        current is DevicesState.Error -> MelreDorScreenState.Error(
            stringResource(R.string.devices_error_title),
            current.message,
            stringResource(R.string.action_retry),
        )
        devices.isEmpty() -> MelreDorScreenState.Empty(
            stringResource(R.string.devices_empty_title),
            stringResource(R.string.devices_empty_body),
        )
        else -> MelreDorScreenState.Content
    }

    // onRetry goes through the same reload helper as the first load, so it also raises and clears
    // the shared loading flag.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_devices),
        eyebrow = stringResource(R.string.devices_eyebrow),
        subtitle = "Manage the devices signed in to your MelreDor account.",
        state = screenState,
        onRetry = { scope.launch { reload(loading, viewModel) } },
    ) {
        MelreDorBlockColumn {
            DevicesSummary(
                devices = devices,
                hasBlockedSignIn = hasBlockedSignIn,
            )
        }
        MelreDorSectionTitle(stringResource(R.string.devices_registered_title))
        MelreDorBlockColumn {
            DevicesListContent(devices, thisDeviceId, loading, confirmRevokeState)
        }
        // Shown only when there is something other than one device to sign out. With exactly one
        // device the button is hidden. It is disabled while any action or load is running.
        if (devices.size > 1) {
            MelreDorButton(
                label = stringResource(R.string.recovery_devices_signout_others),
                onClick = { confirmSignOutOthers = true },
                variant = MelreDorButtonVariant.Danger,
                enabled = !isLoading,
            )
        }
        // The key-transfer section appears only when a repository was passed in. The default null
        // leaves it out.
        keyTransferRepository?.let {
            DeviceKeyTransferSection(
                repository = it,
                thisDeviceId = thisDeviceId,
                dekProvider = dekProvider,
            )
        }
    }
}

/**
 * Draws one device row. The caller decides enabled and isThisDevice and supplies the revoke
 * callback.
 */
@Composable
internal fun DeviceCard(
    device: DeviceResponse,
    enabled: Boolean,
    isThisDevice: Boolean,
    onRevoke: () -> Unit,
) {
    // Needs an exact match, unlike hasBlockedSignIn's substring test, so "ACCESS_DENIED" gets Gray
    // here. A null status makes the subject null and also falls to Gray.
    val tone = when (device.status?.uppercase()) {
        "VERIFIED", "TRUSTED", "ACTIVE" -> MelreDorTone.Green
        "BLOCKED", "REVOKED" -> MelreDorTone.Red
        "PENDING" -> MelreDorTone.Orange
        else -> MelreDorTone.Gray
    }
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorIconTile(MelreDorIcon.PHONE, tone = tone)
                Spacer(Modifier.width(MelreDorSpace.m))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = device.deviceName ?: device.deviceId,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.ink,
                    )
                    // A null lastLoginAt gives an empty list and so an empty string, which skips
                    // the spacer and the second line. Any entries would be joined with " · ".
                    val metadata = listOfNotNull(device.lastLoginAt).joinToString(" · ")
                    if (metadata.isNotBlank()) {
                        Spacer(Modifier.height(MelreDorSpace.xs))
                        Text(
                            text = metadata,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                    }
                }
                // The chip is drawn only when a status exists, in the same tone as the icon tile.
                device.status?.let { status ->
                    Spacer(Modifier.width(MelreDorSpace.s))
                    MelreDorStatusChip(status, tone)
                }
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            // The current device gets an informational note in place of the revoke button, so it
            // cannot be revoked from its own card.
            if (isThisDevice) {
                MelreDorNote(
                    body = stringResource(R.string.devices_this_device_note),
                    tone = MelreDorTone.Blue,
                )
            } else {
                MelreDorButton(
                    label = stringResource(R.string.device_trust_revoke),
                    onClick = onRevoke,
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            }
        }
    }
}

// Loads the device list off the main thread; the loading flag is cleared even if loading fails.
internal suspend fun reload(loading: MutableState<Boolean>, viewModel: DevicesViewModel) {
    // The flag is set before the switch to IO, so it stays true for the whole load.
    loading.value = true
    try {
        // load reports its outcome through the view model's onStateChange, not through a return
        // value.
        withContext(Dispatchers.IO) { viewModel.load() }
    } finally {
        loading.value = false
    }
}
