/*
 * Lays out the device trust section inside a column: an info note, up to two orange warning
 * banners, then one card per device in list order. Revoke and verify clicks launch on the caller's
 * scope and run the view model call on the IO dispatcher, so the composable does not block on
 * them. A rename click only fills the shared rename pair with the device id and a starting name.
 * RenameDeviceClick later saves the draft text and clears that pair.
 */
package com.melredor.android.ui.devicetrust

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.devicetrust.DevicePresentedState
import com.melredor.android.feature.devicetrust.DeviceTrustDto
import com.melredor.android.feature.devicetrust.DeviceTrustViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Device trust block: explanation note, warning banners and one card per device.
 */
@Composable
internal fun ColumnScope.DeviceTrustBlockContent(
    currentDeviceId: String?,
    hasPending: Boolean,
    devices: List<DeviceTrustDto>,
    viewModel: DeviceTrustViewModel,
    scope: CoroutineScope,
    renamingState: MutableState<Pair<String, String>?>,
) {
    MelreDorNote(
        stringResource(R.string.device_trust_body),
        title = stringResource(R.string.device_trust_title),
        tone = MelreDorTone.Blue,
    )

    // Warn when this device's own id is unknown.
    if (currentDeviceId == null) {
        MelreDorBanner(
            title = stringResource(R.string.device_trust_identity_unknown_title),
            body = stringResource(R.string.device_trust_identity_unknown),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }

    // This banner does not depend on the unknown-identity check above, so both banners can appear
    // at once.
    if (hasPending) {
        MelreDorBanner(
            title = "A device is waiting to be verified",
            body =
                "A device can only receive your keys once you verify it. " +
                    "Only verify a device you set up yourself.",
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }

    // When currentDeviceId is null, no card is marked current. Revoke is offered only when the
    // view model allows it and the device is not already revoked.
    devices.forEach { device ->
        TrustedDeviceCard(
            device = device,
            isCurrent = device.deviceId == currentDeviceId,
            canRevoke = viewModel.canRevoke(device.deviceId) &&
                device.presentedState != DevicePresentedState.REVOKED,
            onRevoke = {
                scope.launch {
                    // The launch returns at once. The revoke runs off the main thread, and its
                    // result is not awaited here.
                    withContext(Dispatchers.IO) {
                        viewModel.revoke(device.deviceId)
                    }
                }
            },
            onVerify = {
                scope.launch {
                    // The verify call is dispatched to IO the same way as revoke, with nothing
                    // awaited by the card.
                    withContext(Dispatchers.IO) {
                        viewModel.verify(device.deviceId)
                    }
                }
            },
            onRename = remember(device) {
                {
                    // The callback is kept across recompositions until the device value changes.
                    // With no device name, the first eight characters of the id seed the draft, so
                    // id "abcdef123456" gives "abcdef12".
                    renamingState.value = device.deviceId to (device.deviceName ?: device.deviceId.take(8))
                }
            },
        )
    }
}
