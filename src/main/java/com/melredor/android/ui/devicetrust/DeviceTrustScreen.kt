/*
 * Renders the device trust list with a rename dialog layered over it. A DeviceTrustViewModel is
 * built once from repository lambdas and pushes each new DeviceTrustState back through a callback
 * into local Compose state, which is then mapped to a scaffold screen state. The list body is
 * passed to DeviceTrustBlockContent along with the view model, the coroutine scope and the shared
 * rename holder, and the dialog is shown whenever that holder is non-null. TrustedDeviceCard draws
 * a single device, with a tone taken from its state, optional metadata and risk lines, and action
 * buttons.
 */
package com.melredor.android.ui.devicetrust

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.devicetrust.DevicePresentedState
import com.melredor.android.feature.devicetrust.DeviceTrustDto
import com.melredor.android.feature.devicetrust.DeviceTrustRepository
import com.melredor.android.feature.devicetrust.DeviceTrustState
import com.melredor.android.feature.devicetrust.DeviceTrustViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Device trust screen. State comes from a [DeviceTrustViewModel] remembered
 * here; this Composable renders it and holds the local rename dialog. Each row
 * shows its trust label in a matching tone.
 */
@Composable
fun DeviceTrustScreen(repository: DeviceTrustRepository, currentDeviceId: String? = null) {
    // Starts as Loading, and only the view model's callback replaces it; each write triggers
    // recomposition.
    var state by remember { mutableStateOf<DeviceTrustState>(DeviceTrustState.Loading) }
    val renamingState = remember { mutableStateOf<Pair<String, String>?>(null) }
    var renaming by renamingState
    // remember has no keys here, so the view model is created on the first composition only and
    // keeps the repository and currentDeviceId it captured then.
    val vm = remember {
        DeviceTrustViewModel(
            { repository.listDevices() },
            { repository.verify(it) },
            { repository.revoke(it) },
            currentDeviceId,
            { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { vm.load() } }

    val current = state
    val content = current as? DeviceTrustState.Content
    val devices = content?.devices.orEmpty()
    // Is true when at least one device is PENDING, and false for an empty list.
    val hasPending = devices.any { it.presentedState == DevicePresentedState.PENDING }
    // The branches are checked in order. Content with zero devices ends as Empty, and so does any
    // state other than Loading or Error that is not Content, because devices falls back to an
    // empty list for it.
    val screenState = when {
        current is DeviceTrustState.Loading -> MelreDorScreenState.Loading
        current is DeviceTrustState.Error -> MelreDorScreenState.Error(
            stringResource(R.string.device_trust_error_title),
            current.message,
            stringResource(R.string.action_retry),
        )
        devices.isEmpty() -> MelreDorScreenState.Empty(
            title = stringResource(R.string.device_trust_empty_title),
            body = stringResource(R.string.device_trust_empty),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.device_trust_title),
        eyebrow = stringResource(R.string.device_trust_eyebrow),
        subtitle = "Devices signed in to your vault. Verify a new one, or revoke one you no longer use.",
        state = screenState,
        onRetry = { scope.launch { vm.load() } },
    ) {
        MelreDorBlockColumn {
            DeviceTrustBlockContent(currentDeviceId, hasPending, devices, vm, scope, renamingState)
        }
    }

    // The dialog stays composed while the holder is non-null, and setting it to null removes the
    // dialog together with its remembered draft.
    renaming?.let { (deviceId, currentName) ->
        val draftState = remember(deviceId) { mutableStateOf(currentName) }
        val draft by draftState
        AlertDialog(
            onDismissRequest = { renaming = null },
            confirmButton = {
                TextButton(
                    onClick = RenameDeviceClick(scope, renamingState, repository, deviceId, vm, draftState),
                    enabled = draft.isNotBlank(),
                ) { androidx.compose.material3.Text("Save") }
            },
            dismissButton = {
                TextButton(onClick = CloseRenameAction(renamingState)) { androidx.compose.material3.Text("Cancel") }
            },
            title = { androidx.compose.material3.Text(stringResource(R.string.device_trust_rename)) },
            text = {
                MelreDorField(
                    label = stringResource(R.string.device_trust_rename_label),
                    value = draft,
                    onValueChange = DraftChangeAction(draftState),
                    helper = stringResource(R.string.device_trust_rename_helper),
                )
            },
        )
    }
}

@Composable
internal fun TrustedDeviceCard(
    device: DeviceTrustDto,
    isCurrent: Boolean,
    canRevoke: Boolean,
    onVerify: () -> Unit,
    onRevoke: () -> Unit,
    onRename: () -> Unit,
) {
    // The when covers all four states, and the chosen tone colours both the icon tile and the
    // status chip.
    val tone: MelreDorTone = when (device.presentedState) {
        com.melredor.android.feature.devicetrust.DevicePresentedState.TRUSTED -> MelreDorTone.Green
        com.melredor.android.feature.devicetrust.DevicePresentedState.ACTIVE -> MelreDorTone.Blue
        com.melredor.android.feature.devicetrust.DevicePresentedState.PENDING -> MelreDorTone.Orange
        com.melredor.android.feature.devicetrust.DevicePresentedState.REVOKED -> MelreDorTone.Red
    }
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorIconTile(icon = MelreDorIcon.SHIELD_CHECK, tone = tone)
                Spacer(Modifier.width(MelreDorSpace.m))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = device.deviceName ?: device.deviceId,
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // Joins only the non-null values. For example, type "Phone" with no lastSeenAt
                    // gives "Phone", and both null give "", so the block below is skipped.
                    val meta = listOfNotNull(device.deviceType, device.lastSeenAt).joinToString(" · ")
                    if (meta.isNotBlank()) {
                        Spacer(Modifier.height(MelreDorSpace.xs))
                        Text(text = meta, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                    }
                }
                Spacer(Modifier.width(MelreDorSpace.s))
                // The label is the enum constant name as written, for example PENDING.
                MelreDorStatusChip(label = device.presentedState.name, tone = tone)
            }
            if (isCurrent) {
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorStatusChip(label = stringResource(R.string.device_trust_this_device), tone = MelreDorTone.Blue)
            }
            // The risk line appears only for a positive score, so a score of zero or below shows
            // nothing.
            if (device.riskScore > 0) {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = stringResource(R.string.device_trust_risk, device.riskScore),
                    color = MelreDorPalette.toneRedText,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Only PENDING devices get a Verify button.
            if (device.presentedState == com.melredor.android.feature.devicetrust.DevicePresentedState.PENDING) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.device_trust_verify),
                    onClick = onVerify,
                    variant = MelreDorButtonVariant.Primary,
                )
            }
            // Rename is offered on every card, whatever the device's state.
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorButton(
                label = stringResource(R.string.device_trust_rename),
                onClick = onRename,
                variant = MelreDorButtonVariant.Ghost,
            )
            // Whether Revoke appears is decided entirely by the caller through canRevoke.
            if (canRevoke) {
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = stringResource(R.string.device_trust_revoke),
                    onClick = onRevoke,
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}
