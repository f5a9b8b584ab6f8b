/*
 * Accepts one pending device key transfer when invoked. It first unwraps the transfer payload on
 * this device, using a shared secret from the key-agreement provider, and only then asks the
 * repository to consume it. Progress and outcome go back through shared Compose state: busy
 * brackets the work, failed and notice report the result, and refresh receives the key and
 * pending-list state.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState
import com.melredor.android.core.device.AndroidKeystoreDeviceKeyAgreementProvider
import com.melredor.android.core.crypto.DeviceKeyTransfer
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.devices.DeviceKeyTransferRepository
import com.melredor.android.feature.devices.DeviceKeyTransferResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConsumeTransferAction(
    private val thisDeviceId: String?,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val unwrapFailed: String,
    private val receivedMessage: String,
    private val transfer: DeviceKeyTransferResponse,
    private val agreement: AndroidKeystoreDeviceKeyAgreementProvider,
    private val failed: MutableState<Boolean>,
    private val notice: MutableState<String>,
    private val repository: DeviceKeyTransferRepository,
    private val myKey: MutableState<String>,
    private val pending: MutableState<List<DeviceKeyTransferResponse>>,
) : () -> Unit {
    override fun invoke() {
        // Without a device id nothing happens, and busy is never set.
        val id = thisDeviceId ?: return
        busy.value = true
        scope.launch {
            val unwrapped = withContext(Dispatchers.IO) {
                // Derive the shared secret with the key store provider and
                // unwrap the payload locally; any failure yields null.
                runCatching {
                    // A null payload is passed as empty text, and the lambda answers unwrap with
                    // the shared secret for the ephemeral key that unwrap hands it.
                    DeviceKeyTransfer.unwrap(transfer.payload.orEmpty()) { ephemeral ->
                        agreement.sharedSecret(ephemeral)
                    }
                }.getOrNull()
            }
            // On unwrap failure the repository is never called and refresh is skipped, so busy
            // must be cleared here before returning.
            if (unwrapped == null) {
                failed.value = true
                notice.value = unwrapFailed
                busy.value = false
                return@launch
            }
            // Only mark the transfer consumed once the payload unwrapped.
            val consumed = withContext(Dispatchers.IO) { repository.consume(transfer.id, id) }
            // Any result other than Failure counts as success. The notice shows the failure
            // message, or receivedMessage when there is no failure or its message is null.
            failed.value = consumed is ApiResult.Failure
            notice.value = (consumed as? ApiResult.Failure)?.message ?: receivedMessage
            // Refresh runs after either consume outcome, and busy stays true until it returns.
            refresh(thisDeviceId, agreement, myKey, repository, pending)
            busy.value = false
        }
    }
}
