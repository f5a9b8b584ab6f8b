package com.melredor.android.ui.devices

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.device.AndroidKeystoreDeviceKeyAgreementProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.devices.DeviceKeyPairing
import com.melredor.android.feature.devices.DeviceKeyTransferRepository
import com.melredor.android.feature.devices.DeviceKeyTransferResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pairing / key-distribution surface.
 *
 * A second device has no key until the vault key is transferred to it:
 *  - a NEW device shows its public key so an EXISTING device can send the DEK;
 *  - an EXISTING device wraps the live DEK for that new device public key.
 */
@Composable
fun DeviceKeyTransferSection(
    repository: DeviceKeyTransferRepository,
    thisDeviceId: String?,
    dekProvider: () -> ByteArray?,
) {
    // Remembered so the same provider instance serves every recomposition.
    val provider = remember { AndroidKeystoreDeviceKeyAgreementProvider() }
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()

    // This device's public key. Blank until loaded, or when the keystore cannot provide one.
    val myKey = remember { mutableStateOf("") }
    // Pending incoming grants waiting for this device.
    val pending = remember { mutableStateOf<List<DeviceKeyTransferResponse>>(emptyList()) }

    val targetDeviceId = remember { mutableStateOf("") }
    val targetKey = remember { mutableStateOf("") }
    // Blank means no notice.
    val notice = remember { mutableStateOf("") }
    val noticeIsError = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }

    // stringResource can only be called during composition, so the messages used inside click
    // handlers and coroutines are resolved here first.
    val unsupported = stringResource(R.string.key_transfer_unsupported)
    val dekLocked = stringResource(R.string.key_transfer_locked)
    val badKey = stringResource(R.string.key_transfer_bad_key)
    val sentNotice = stringResource(R.string.key_transfer_sent)
    val receivedNotice = stringResource(R.string.key_transfer_received)
    val unwrapFailed = stringResource(R.string.key_transfer_unwrap_failed)

    // Re-runs when thisDeviceId changes, and cancels any refresh still running for the old id.
    LaunchedEffect(thisDeviceId) {
        refresh(thisDeviceId, provider, myKey, repository, pending)
    }

    MelreDorSectionTitle(stringResource(R.string.key_transfer_title))

    MelreDorBlockColumn {
        MelreDorNote(
            title = stringResource(R.string.key_transfer_note_title),
            body = stringResource(R.string.key_transfer_note_body),
            tone = MelreDorTone.Blue,
        )

        val pub = myKey.value
        if (pub.isBlank()) {
            MelreDorBanner(
                title = stringResource(R.string.key_transfer_unsupported_title),
                body = unsupported,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        } else {
            MelreDorKeyValueCard(
                title = stringResource(R.string.key_transfer_my_key_title),
                rows = listOfNotNull(
                    DeviceKeyPairing.fingerprint(pub)?.let {
                        // fingerprint may return null. In that case the card is shown with no
                        // rows, but the copy button still appears.
                        stringResource(R.string.key_transfer_fingerprint) to it
                    },
                ),
            )
            MelreDorButton(
                label = stringResource(R.string.key_transfer_copy_key),
                onClick = CopyKeyAction(clipboard, pub),
                variant = MelreDorButtonVariant.Secondary,
            )
        }

        notice.value.takeIf { it.isNotBlank() }?.let {
            MelreDorBanner(
                title = it,
                tone = if (noticeIsError.value) MelreDorTone.Red else MelreDorTone.Green,
                icon = if (noticeIsError.value) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            )
        }

        pending.value.forEach { grant ->
            MelreDorBanner(
                title = stringResource(R.string.key_transfer_waiting_title),
                body = stringResource(
                    R.string.key_transfer_waiting_body,
                    grant.sourceDeviceId ?: stringResource(R.string.value_unknown),
                ),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.KEY,
                actionLabel = stringResource(R.string.key_transfer_accept),
                // Unwraps the key locally, then marks the grant consumed and reloads the key and
                // pending grants.
                onAction = ConsumeTransferAction(
                    thisDeviceId, scope, busy, unwrapFailed, receivedNotice, grant, provider,
                    noticeIsError, notice, repository, myKey, pending,
                ),
            )
        }
    }

    MelreDorBlockColumn {
        MelreDorBlockCard {
            deviceKeyTransferSectionFieldsContent(targetDeviceId, busy, targetKey)()
        }

        MelreDorButton(
            label = stringResource(R.string.key_transfer_send),
            // The DEK is read at click time. When it is null, no request is started and only the
            // locked notice is shown.
            onClick = sendKeyTransferClick(
                scope, noticeIsError, notice, dekProvider, dekLocked, targetKey, badKey, busy,
                targetDeviceId, repository, sentNotice,
            ),
            enabled = !busy.value && targetDeviceId.value.isNotBlank() && targetKey.value.isNotBlank(),
            loading = busy.value,
        )
    }
}

// Loads the local public key (blank when the keystore fails) and, when this device has an id, the
// grants waiting for it.
internal suspend fun refresh(
    thisDeviceId: String?,
    agreement: AndroidKeystoreDeviceKeyAgreementProvider,
    myKey: MutableState<String>,
    repository: DeviceKeyTransferRepository,
    pending: MutableState<List<DeviceKeyTransferResponse>>,
) {
    // A keystore exception becomes blank here, which shows the unsupported banner instead of
    // crashing the screen.
    myKey.value = withContext(Dispatchers.IO) { runCatching { agreement.publicKeyB64() }.getOrNull() }.orEmpty()
    // With no device id, only the public key is loaded, and pending keeps whatever list it
    // already held.
    val id = thisDeviceId ?: return
    val loaded = withContext(Dispatchers.IO) { repository.pending(id) }
    // A failed fetch leaves the previous list in place rather than clearing it.
    if (loaded is ApiResult.Success) {
        pending.value = loaded.value
    }
}
