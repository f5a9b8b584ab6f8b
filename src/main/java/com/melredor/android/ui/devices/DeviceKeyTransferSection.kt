package com.melredor.android.ui.devices

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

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
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

    // This device's public key. null until loaded, or when the keystore cannot provide one.
    var myPublicKey by remember { mutableStateOf<String?>(null) }
    // Pending incoming grants waiting for this device.
    var incoming by remember { mutableStateOf<List<DeviceKeyTransferResponse>>(emptyList()) }

    var destinationDeviceId by remember { mutableStateOf("") }
    var destinationPublicKey by remember { mutableStateOf("") }
    var notice by remember { mutableStateOf<String?>(null) }
    var noticeIsError by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }

    // stringResource can only be called during composition, so the messages used inside click
    // handlers and coroutines are resolved here first.
    val unsupported = stringResource(R.string.key_transfer_unsupported)
    val dekLocked = stringResource(R.string.key_transfer_locked)
    val badKey = stringResource(R.string.key_transfer_bad_key)
    val sentNotice = stringResource(R.string.key_transfer_sent)
    val receivedNotice = stringResource(R.string.key_transfer_received)
    val unwrapFailed = stringResource(R.string.key_transfer_unwrap_failed)

    // Loads the local public key (null when the keystore fails) and, when this device has an id,
    // the grants waiting for it.
    suspend fun refresh() {
        // A keystore exception becomes null here, which shows the unsupported banner instead of
        // crashing the screen.
        myPublicKey = withContext(Dispatchers.IO) { runCatching { provider.publicKeyB64() }.getOrNull() }
        // With no device id, only the public key is loaded, and incoming keeps whatever list it
        // already held.
        val id = thisDeviceId ?: return
        val loaded = withContext(Dispatchers.IO) { repository.pending(id) }
        // A failed fetch leaves the previous list in place rather than clearing it.
        if (loaded is ApiResult.Success) {
            incoming = loaded.value
        }
    }

    // Re-runs when thisDeviceId changes, and cancels any refresh still running for the old id.
    LaunchedEffect(thisDeviceId) {
        refresh()
    }

    MelreDorSectionTitle(stringResource(R.string.key_transfer_title))

    MelreDorBlockColumn {
        MelreDorNote(
            title = stringResource(R.string.key_transfer_note_title),
            body = stringResource(R.string.key_transfer_note_body),
            tone = MelreDorTone.Blue,
        )

        // A delegated state var can't be smart-cast, so the value is copied to a local before the
        // null check.
        val pub = myPublicKey
        if (pub == null) {
            MelreDorBanner(
                title = stringResource(R.string.key_transfer_unsupported_title),
                body = unsupported,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        } else {
            MelreDorKeyValueCard(
                title = stringResource(R.string.key_transfer_my_key_title),
                items = listOfNotNull(
                    DeviceKeyPairing.fingerprint(pub)?.let {
                        // fingerprint may return null. In that case the card is shown with no
                        // rows, but the copy button still appears.
                        stringResource(R.string.key_transfer_fingerprint) to it
                    },
                ),
                maxLines = 1,
            )
            MelreDorButton(
                text = stringResource(R.string.key_transfer_copy_key),
                onClick = { clipboard.setText(AnnotatedString(pub)) },
                variant = MelreDorButtonVariant.Secondary,
            )
        }

        notice?.let {
            MelreDorBanner(
                title = it,
                tone = if (noticeIsError) MelreDorTone.Red else MelreDorTone.Green,
                icon = if (noticeIsError) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            )
        }

        incoming.forEach { grant ->
            MelreDorBanner(
                title = stringResource(R.string.key_transfer_waiting_title),
                body = stringResource(
                    R.string.key_transfer_waiting_body,
                    grant.sourceDeviceId ?: stringResource(R.string.value_unknown),
                ),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.KEY,
                actionLabel = stringResource(R.string.key_transfer_accept),
                onAction = {
                    scope.launch {
                        busy = true
                        val result = withContext(Dispatchers.IO) {
                            // A thrown exception is turned into null, so it is reported the same
                            // way as a non-Success result.
                            runCatching { repository.accept(grant, provider) }.getOrNull()
                        }
                        val ok = result is ApiResult.Success
                        noticeIsError = !ok
                        notice = if (ok) receivedNotice else unwrapFailed
                        busy = false
                        // Reloads the key and pending grants after every accept attempt, whether
                        // it succeeded or failed.
                        refresh()
                    }
                },
            )
        }
    }

    MelreDorBlockColumn {
        MelreDorBlockCard {
            MelreDorTextField(
                value = destinationDeviceId,
                onValueChange = { destinationDeviceId = it },
                enabled = !busy,
            )
            MelreDorTextField(
                value = destinationPublicKey,
                onValueChange = { destinationPublicKey = it },
                enabled = !busy,
            )
        }

        MelreDorButton(
            text = stringResource(R.string.key_transfer_send),
            onClick = {
                val dek = dekProvider()
                if (dek == null) {
                    // The DEK is read at click time. When it is null, no request is started and
                    // only the locked notice is shown.
                    noticeIsError = true
                    notice = dekLocked
                } else {
                    scope.launch {
                        busy = true
                        val result = withContext(Dispatchers.IO) {
                            runCatching {
                                // The button is only enabled when both fields are non-blank, so
                                // the trimmed values passed here are never empty.
                                repository.send(destinationDeviceId.trim(), destinationPublicKey.trim(), dek)
                            }.getOrNull()
                        }
                        val ok = result is ApiResult.Success
                        noticeIsError = !ok
                        // Every failure, including an exception from send, is shown as the bad-key
                        // message.
                        notice = if (ok) sentNotice else badKey
                        busy = false
                    }
                }
            },
            enabled = !busy && destinationDeviceId.isNotBlank() && destinationPublicKey.isNotBlank(),
            loading = busy,
        )
    }
}
