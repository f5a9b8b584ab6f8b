/*
 * Handles the send tap for a key transfer as a click lambda. It checks the DEK and the pasted key
 * synchronously, then wraps the DEK to the target public key and posts it through the repository
 * on an IO coroutine. Outcomes reach the UI only through shared states: failedState plus
 * noticeState carry the message, busyState brackets the request, and the inputs are cleared after
 * success.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState

import com.melredor.android.core.crypto.DeviceKeyTransfer
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.devices.DeviceKeyPairing
import com.melredor.android.feature.devices.DeviceKeyTransferRepository
import com.melredor.android.feature.devices.DeviceKeyTransferRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun sendKeyTransferClick(
    scope: CoroutineScope,
    failedState: MutableState<Boolean>,
    noticeState: MutableState<String>,
    dekProvider: () -> ByteArray?,
    lockedMessage: String,
    targetKeyState: MutableState<String>,
    badKeyMessage: String,
    busyState: MutableState<Boolean>,
    targetDeviceIdState: MutableState<String>,
    repository: DeviceKeyTransferRepository,
    sentMessage: String,
): () -> Unit = {
    // Without a DEK there is nothing to wrap for the other device.
    val dek = dekProvider()
    if (dek == null) {
        // A missing DEK is reported before the key is examined, so an operator without one sees
        // only the locked message.
        failedState.value = true
        noticeState.value = lockedMessage
    } else if (!DeviceKeyPairing.isWellFormed(targetKeyState.value.trim())) {
        // The pasted target device public key is malformed.
        failedState.value = true
        noticeState.value = badKeyMessage
    } else {
        // Set on the calling thread before launching, so the section's fields disable at once.
        busyState.value = true
        scope.launch {
            // Wrap the DEK to the target public key and send it off the main thread.
            val result = withContext(Dispatchers.IO) {
                // Uses the same trimmed key text that passed the well-formed check.
                val wire = DeviceKeyTransfer.wrapToPublicKey(dek, targetKeyState.value.trim())
                repository.create(
                    DeviceKeyTransferRequest(
                        targetDeviceId = targetDeviceIdState.value.trim(),
                        payload = wire,
                    ),
                )
            }
            // For example, a Failure gives failed true with its message, while any other result
            // gives failed false with sentMessage.
            failedState.value = result is ApiResult.Failure
            noticeState.value = (result as? ApiResult.Failure)?.message ?: sentMessage
            // Only a Success clears both inputs, so a failed attempt keeps them for a retry.
            if (result is ApiResult.Success) {
                targetKeyState.value = ""
                targetDeviceIdState.value = ""
            }
            busyState.value = false
        }
    }
}
