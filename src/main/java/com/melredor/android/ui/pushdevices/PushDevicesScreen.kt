/*
 * Shows the push-device settings screen, where the user can register a device or token and revoke
 * or log out registered devices. PushDevicesScreen wires repository calls into a
 * PushDevicesViewModel whose onStateChange callback writes the screen's Compose state. That state
 * is mapped to a scaffold state, and the form and device list render below it. User actions launch
 * through perform on the IO dispatcher, and results come back only through onStateChange.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.pushdevices.PushDevice
import com.melredor.android.feature.pushdevices.PushDeviceRepository
import com.melredor.android.feature.pushdevices.PushDevicesState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PushDevicesScreen(
    pushDeviceRepository: PushDeviceRepository,
    onEnablePushNotifications: (() -> Unit)? = null,
) {
    // Starts in Loading, so the scaffold shows its loading view until the first result arrives
    // through onStateChange.
    var state by remember { mutableStateOf<PushDevicesState>(PushDevicesState.Loading) }
    // Kept as a State object rather than only a delegate so the column content can read and clear
    // it; the delegate below lets onStateChange set it.
    val messageState = remember { mutableStateOf<String?>(null) }
    var message by messageState
    // Form fields are hoisted here so they survive recomposition; the platform field starts as
    // "android" and the others start empty.
    val tokenState = remember { mutableStateOf("") }
    val deviceIdState = remember { mutableStateOf("") }
    val platformState = remember { mutableStateOf("android") }
    val modelState = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()

    // Runs the block on the IO dispatcher within the screen's coroutine scope.
    fun perform(block: suspend () -> Unit) {
        coroutineScope.launch {
            // The scope comes from rememberCoroutineScope, so any block still running is cancelled
            // when the screen leaves composition.
            withContext(Dispatchers.IO) {
                block()
            }
        }
    }

    // Keyed on the repository, so a new repository builds a new view model. onStateChange is its only
    // path back into this screen's Compose state.
    val viewModel =
        remember(pushDeviceRepository) {
            // Each constructor argument forwards straight to the matching repository call.
            PushDevicesViewModel(
                listDevices = { pushDeviceRepository.listDevices() },
                registerTokenCall = { payload -> pushDeviceRepository.registerPushToken(payload) },
                registerDeviceCall = { payload -> pushDeviceRepository.registerDevice(payload) },
                updateTokenCall = { payload -> pushDeviceRepository.updateToken(payload) },
                revokeDeviceCall = { id -> pushDeviceRepository.revokeDevice(id) },
                logoutDeviceCall = { id -> pushDeviceRepository.logoutDevice(id) },
                onStateChange = { resolved ->
                    state = resolved
                    when (resolved) {
                        is PushDevicesState.Message -> message = resolved.message
                        is PushDevicesState.Error -> message = null
                        else -> Unit
                    }
                },
            )
        }

    // Keyed on Unit, so the first load runs once when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Copied into a local val so the when below can smart-cast it; a delegated property cannot be
    // smart-cast.
    val current = state
    val content = current as? PushDevicesState.Content
    // Falls back to an empty list whenever the state is not Content. For example, Message("Saved")
    // gives screenState Content, an empty device list and the message "Saved".
    val devices = content?.devices.orEmpty()
    // Message and Content both fall into the else branch, so only Loading and Error replace the
    // scaffold body.
    val screenState =
        when (current) {
            is PushDevicesState.Loading -> MelreDorScreenState.Loading
            is PushDevicesState.Error ->
                MelreDorScreenState.Error(
                    stringResource(R.string.push_devices_title),
                    current.message,
                    stringResource(R.string.action_retry),
                )
            else -> MelreDorScreenState.Content
        }
    val sectionSettings = stringResource(R.string.section_settings)

    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.push.devices"),
        title = stringResource(R.string.push_devices_title),
        eyebrow = sectionSettings,
        subtitle = stringResource(R.string.push_devices_subtitle),
        state = screenState,
        onRetry = { perform { viewModel.load() } },
    ) {
        MelreDorBlockColumn {
            // Returns a block that is applied to the column's receiver through the trailing (this)
            // call.
            PushDevicesColumnContent(
                onEnablePushNotifications = onEnablePushNotifications,
                message = messageState,
                token = tokenState,
                deviceId = deviceIdState,
                platform = platformState,
                model = modelState,
                viewModel = viewModel,
                scope = coroutineScope,
            )(this)
        }

        MelreDorSectionTitle(
            title = stringResource(R.string.push_devices_registered_devices),
            action = stringResource(R.string.push_devices_refresh),
            onAction = { perform { viewModel.load() } },
        )
        MelreDorBlockColumn {
            PushDevicesListContent(devices, viewModel, coroutineScope)(this)
        }
    }
}

/**
 * Draws one device as a single-row card with revoke and logout buttons beneath it. Both callbacks
 * receive the device id, which is an empty string when the device has none.
 */
@Composable
internal fun PushDeviceCard(
    device: PushDevice,
    onRevoke: (String) -> Unit,
    onLogout: (String) -> Unit,
) {
    // A null id becomes "". The title then falls back to the screen title, and both buttons are
    // disabled.
    val id = device.deviceId.orEmpty()
    val enabled = device.active
    val notificationLabel = stringResource(
        if (device.notificationEnabled) {
            R.string.push_devices_notifications_on
        } else {
            R.string.push_devices_notifications_off
        },
    )
    // Keeps the text before the first 'T', which is the date part of a timestamp shaped like
    // "YYYY-MM-DDThh:mm". If there is no 'T', the whole string is kept.
    val seen = device.lastSeenAt?.substringBefore('T')
        ?.let { stringResource(R.string.push_devices_last_seen, it) }
    // Null parts are dropped before joining. For example, platform "android", model null, the "on"
    // label and no last-seen value give "android · <on label>".
    val meta = listOfNotNull(device.platform, device.model, notificationLabel, seen)
        .joinToString(" · ")
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = id.ifBlank { stringResource(R.string.push_devices_title) },
                subtitle = meta.ifBlank { null },
                icon = MelreDorIcon.PHONE,
                tone = if (enabled) MelreDorTone.Green else MelreDorTone.Gray,
                chip = stringResource(
                    if (enabled) R.string.push_devices_active else R.string.push_devices_inactive,
                ),
                chipTone = if (enabled) MelreDorTone.Green else MelreDorTone.Gray,
                showChevron = false,
            ),
        ),
    )
    // Both buttons take weight 1f, so they split the row width evenly.
    Row(
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.S),
    ) {
        MelreDorButton(
            label = stringResource(R.string.push_devices_revoke),
            onClick = { onRevoke(id) },
            modifier = Modifier.weight(1f),
            variant = MelreDorButtonVariant.Secondary,
            enabled = id.isNotBlank(),
        )
        MelreDorButton(
            label = stringResource(R.string.push_devices_logout),
            onClick = { onLogout(id) },
            modifier = Modifier.weight(1f),
            variant = MelreDorButtonVariant.Ghost,
            enabled = id.isNotBlank(),
        )
    }
}

/**
 * Runs [block] on the IO dispatcher in [scope], so an action can be handed on as a plain callback.
 * The view model reports the outcome through its state.
 */
internal fun perform(scope: CoroutineScope, block: suspend () -> Unit) {
    // The launch returns at once; performBlock runs the block on the IO dispatcher.
    scope.launch {
        withContext(Dispatchers.IO) { performBlock(block) }
    }
}
