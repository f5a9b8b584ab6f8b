package com.melredor.android.ui.recovery

import android.content.Context
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.recovery.ContactShareCrypto
import com.melredor.android.feature.recovery.RecoveryContact
import com.melredor.android.feature.recovery.RecoveryContactInput
import com.melredor.android.feature.recovery.RecoveryContactsResponse
import com.melredor.android.feature.recovery.RecoveryEligibility
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.recovery.armedContactsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Splits the vault key into shares for the given contacts, registers them with the
// server and, on success, hands the phrases to the owner and reloads the section.
private fun armAndSave(
    armNeedsTwo: String,
    armNeedsVault: String,
    scope: CoroutineScope,
    message: MutableState<String>,
    busy: MutableState<Boolean>,
    armFailed: String,
    requiredCount: MutableIntState,
    ownerEmail: MutableState<String>,
    repository: RecoveryRepository,
    handouts: MutableState<List<PhraseHandout>>,
    loaded: MutableState<ApiResult<RecoveryContactsResponse>>,
    rows: SnapshotStateList<EditableContact>,
    context: Context,
    eligibility: MutableState<RecoveryEligibility>,
    savedContacts: MutableState<List<RecoveryContact>>,
    notReady: MutableState<Pair<Int, Int>>,
    inputs: List<RecoveryContactInput>,
) {
    val vaultKey = VaultMasterKeyProvider.masterKey()
    // With fewer than two contacts, the vault key is never checked.
    if (inputs.size < 2) {
        message.value = armNeedsTwo
    } else if (vaultKey == null) {
        message.value = armNeedsVault
    } else {
        busy.value = true
        scope.launch {
            try {
                val armed: List<ContactShareCrypto.ArmedShare> =
                    withContext(Dispatchers.Default) {
                        // Splitting runs on the Default dispatcher so the share work stays off the
                        // main thread; requiredCount is read once here, at launch time.
                        ContactShareCrypto.armVault(vaultKey, inputs, requiredCount.intValue)
                    }
                // The owner email is trimmed before it goes into the request.
                val payload = armedContactsRequest(ownerEmail.value.trim(), inputs, armed)
                val result = withContext(Dispatchers.IO) { repository.registerContacts(payload) }
                if (result is ApiResult.Success) {
                    // Phrases are handed out only after the server accepts the registration. zip
                    // pairs each input with the share at the same index and stops at the shorter
                    // list; a missing email becomes an empty string.
                    handouts.value =
                        inputs.zip(armed) { contact, share ->
                            PhraseHandout(contact.name, contact.email ?: "", share.phrase)
                        }
                    load(
                        scope, busy, loaded, rows, context, repository,
                        eligibility, savedContacts, message, requiredCount, notReady,
                    )
                } else if (result is ApiResult.Failure) {
                    // On failure, the armed shares are dropped and the server's message is shown.
                    message.value = result.message
                }
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is caught here; armFailed covers one that has no
                // message.
                message.value = e.message ?: armFailed
            } finally {
                // Runs on every path, including failures and uncaught exceptions, so busy is
                // always cleared.
                busy.value = false
            }
        }
    }
}

@Composable
private fun ReArmConfirmDialog(armedCount: Int, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.recovery_rearm)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.recovery_delete_cancel)) } },
        title = { Text(stringResource(R.string.recovery_rearm_confirm)) },
        text = {
            Text(stringResource(R.string.recovery_rearm_detail, armedCount))
        },
    )
}
