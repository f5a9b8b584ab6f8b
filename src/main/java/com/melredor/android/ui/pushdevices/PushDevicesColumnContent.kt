package com.melredor.android.ui.pushdevices

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Column body for the push-devices screen. The field states and the message belong to the caller;
 * this class only reads them and hands their setters to the fields.
 */
private class PushDevicesColumnContent(
    private val onEnablePushNotifications: (() -> Unit)?,
    private val message: MutableState<String?>,
    private val token: MutableState<String>,
    private val deviceId: MutableState<String>,
    private val platform: MutableState<String>,
    private val model: MutableState<String>,
    private val viewModel: PushDevicesViewModel,
    private val scope: CoroutineScope,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // A null callback hides the enable note and its button together.
        if (onEnablePushNotifications != null) {
            MelreDorNote(
                "Allow notifications so this phone receives alive-check prompts and security alerts.",
                accessibilityLabel = "Turn on notifications for this device",
                tone = MelreDorTone.Blue,
            )
            MelreDorButton(
                "Enable notifications",
                onEnablePushNotifications,
            )
        }
        // The banner appears only while a message is set, and always uses the green check style.
        message.readValue()?.let { notice ->
            MelreDorBanner(
                message = notice,
                tone = MelreDorTone.Green,
                iconName = MelreDorIcon.CHECK,
            )
        }
        MelreDorBlockCard {
            PushDeviceFields(
                token = token.readValue(),
                onTokenChange = token.setValue(),
                deviceId = deviceId.readValue(),
                onDeviceIdChange = deviceId.setValue(),
                platform = platform.readValue(),
                onPlatformChange = platform.setValue(),
                deviceModel = model.readValue(),
                onDeviceModelChange = model.setValue(),
                onRegister = {
                    perform(scope) {
                        // The fields are read when Register is pressed, not when the card is
                        // composed, so the latest entered text is sent.
                        viewModel.registerDevice(token.value, deviceId.value, platform.value, model.value)
                    }
                },
                onLogout = {
                    perform(scope) {
                        // This logout passes no device id, unlike the per-device logout in the
                        // list.
                        viewModel.logout()
                    }
                },
            )
        }
    }
}
