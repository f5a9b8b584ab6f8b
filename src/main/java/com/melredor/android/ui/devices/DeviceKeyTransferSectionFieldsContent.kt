/*
 * Builds the input block for a device key transfer as a composable lambda. It lays out a column
 * with a target device ID field and a target public key field. Both fields write straight into
 * caller-owned states and are disabled while busyState is true. Below them, a note shows the
 * fingerprint of the trimmed pasted key whenever one can be computed. The lambda reads the states
 * each time it runs, so it reflects edits typed here and the clearing done after a successful
 * send.
 */
package com.melredor.android.ui.devices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.devices.DeviceKeyPairing
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Returns a lambda instead of emitting UI directly, so the caller chooses where the block goes;
 * the state values are read when the lambda runs, not when this function is called.
 */
@Composable
internal fun deviceKeyTransferSectionFieldsContent(
    targetDeviceIdState: MutableState<String>,
    busyState: MutableState<Boolean>,
    targetKeyState: MutableState<String>,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // The ID is stored exactly as typed; trimming happens only when the send handler reads it.
        MelreDorField(
            value = targetDeviceIdState.value,
            onValueChange = { targetDeviceIdState.value = it },
            label = stringResource(R.string.key_transfer_target_device_label),
            leadingIcon = MelreDorIcon.PHONE,
            enabled = !busyState.value,
            singleLine = true,
        )
        // The target device's public key, pasted by the operator.
        MelreDorField(
            value = targetKeyState.value,
            onValueChange = { targetKeyState.value = it },
            label = stringResource(R.string.key_transfer_target_key_label),
            helper = stringResource(R.string.key_transfer_target_key_helper),
            leadingIcon = MelreDorIcon.KEY,
            enabled = !busyState.value,
            singleLine = true,
        )
        // Show the fingerprint of the pasted public key so the operator can
        // verify it against the target device before granting.
        val previewFingerprint = DeviceKeyPairing
            .fingerprint(targetKeyState.value.trim())
        // Recomputed on every recomposition from the trimmed key, so the note follows each
        // keystroke; a null fingerprint hides it entirely.
        if (previewFingerprint != null) {
            // The fingerprint text is the note body, and the check prompt is its title.
            MelreDorNote(
                body = previewFingerprint,
                title = stringResource(R.string.key_transfer_check_fingerprint),
                tone = MelreDorTone.Gold,
            )
        }
    }
}
