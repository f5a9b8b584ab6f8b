/*
 * Shows a form for push-device data: four text fields and three buttons. The caller owns the four
 * string states, and each field reads one state and writes edits back to it. The click handlers
 * come from registerTokenAction, updateTokenAction and registerDeviceAction, which receive the
 * viewModel, the coroutine scope and the state holders themselves. Each button is enabled or
 * disabled from the current token and device-id text.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun PushDevicesFormContent(
    token: MutableState<String>,
    deviceId: MutableState<String>,
    platform: MutableState<String>,
    modelName: MutableState<String>,
    viewModel: PushDevicesViewModel,
    scope: CoroutineScope,
) {
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // Each onValueChange writes the new text straight into its state, which triggers
        // recomposition and feeds the text back as value; without that write the field would never
        // show typed input.
        MelreDorField(
            label = stringResource(R.string.push_devices_token_label),
            value = token.value,
            onValueChange = { token.value = it },
            leadingIcon = MelreDorIcon.BELL,
        )
        MelreDorField(
            label = stringResource(R.string.push_devices_device_id_label),
            value = deviceId.value,
            onValueChange = { deviceId.value = it },
            leadingIcon = MelreDorIcon.PHONE,
        )
        // Platform and model have no icon, and no button's enabled check depends on them.
        MelreDorField(
            label = stringResource(R.string.push_devices_platform_label),
            value = platform.value,
            onValueChange = { platform.value = it },
        )
        MelreDorField(
            label = stringResource(R.string.push_devices_model_label),
            value = modelName.value,
            onValueChange = { modelName.value = it },
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            // The handler is rebuilt on every composition. The button is enabled only when the
            // token has at least one non-whitespace character, so a token of "   " keeps it
            // disabled.
            MelreDorButton(
                label = stringResource(R.string.push_devices_register_token),
                onClick = registerTokenAction(viewModel, token, platform, scope),
                modifier = Modifier.weight(1f),
                enabled = token.value.isNotBlank(),
            )
            // Needs both token and device id to be non-blank; either one empty disables it.
            MelreDorButton(
                label = stringResource(R.string.push_devices_refresh_token),
                onClick = updateTokenAction(viewModel, deviceId, token, scope),
                variant = MelreDorButtonVariant.Secondary,
                modifier = Modifier.weight(1f),
                enabled = token.value.isNotBlank() && deviceId.value.isNotBlank(),
            )
        }
        // Uses the same check as the refresh button, so it is enabled even when platform or model
        // is empty, although both are passed to the action.
        MelreDorButton(
            label = stringResource(R.string.push_devices_register_device),
            onClick =
                registerDeviceAction(
                    viewModel,
                    token,
                    deviceId,
                    platform,
                    modelName,
                    scope,
                ),
            variant = MelreDorButtonVariant.Ghost,
            enabled = token.value.isNotBlank() && deviceId.value.isNotBlank(),
        )
    }
}
