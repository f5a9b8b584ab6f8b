/*
 * Turns the consent form's shared Compose state into a grant request and sends it to the consent
 * repository off the main thread. It reads the nominee, recipient-type and trigger selections,
 * marks the form busy, clears any earlier error, then launches on the caller's scope. An edit goes
 * to an update of that grant; otherwise a new grant is created with the signature. Success resets
 * the form and fires the callbacks, and failure stores the message.
 */
package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.consent.ConsentGrant
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.nominees.NomineeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * "Grant consent" / "Save changes": skip when no nominee is resolved, otherwise update
 * the edited grant or create a new one, and reset the form on success.
 */
internal class GrantSubmitAction(
    private val scopes: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val nominees: MutableState<List<NomineeResponse>>,
    private val recipientIndex: MutableState<Int>,
    private val recipientTypeIndex: MutableState<Int>,
    private val triggerIndex: MutableState<Int>,
    private val busy: MutableState<Boolean>,
    private val failure: MutableState<String?>,
    private val editing: ConsentResponse?,
    private val onEditDone: () -> Unit,
    private val onGranted: () -> Unit,
    private val consentRepository: ConsentRepository,
    private val expiresOn: MutableState<String>,
    private val signature: MutableState<String>,
    private val granted: MutableState<Boolean>,
    private val open: MutableState<Boolean>,
) : () -> Unit {
    override operator fun invoke() {
        // getOrNull yields null for the reset value -1 or any index past the list, so a tap does
        // nothing until a nominee is chosen.
        val recipient = nominees.value.getOrNull(recipientIndex.value)?.publicId ?: return
        // Plain indexing, so both type and trigger indices must lie within their lists or this
        // throws.
        val recipientType = ConsentGrant.RECIPIENT_TYPES[recipientTypeIndex.value]
        val triggerType = ConsentGrant.TRIGGER_TYPES[triggerIndex.value]
        // Copies the scopes so the request keeps the selection as it was at the tap.
        val chosenScopes = scopes.toList()
        busy.value = true
        failure.value = null
        // The state updates after withContext run back on this scope's dispatcher, not on IO.
        scope.launch {
            val outcome = withContext(Dispatchers.IO) {
                if (editing != null) {
                    consentRepository.updateConsent(
                        id = editing.id,
                        request = ConsentGrant.updateRequest(
                            recipientId = recipient,
                            recipientType = recipientType,
                            scopes = chosenScopes,
                            triggerType = triggerType,
                            expiresOn = expiresOn.value,
                        ),
                    )
                } else {
                    consentRepository.createConsent(
                        request = ConsentGrant.request(
                            recipientId = recipient,
                            recipientType = recipientType,
                            scopes = chosenScopes,
                            triggerType = triggerType,
                            signature = signature.value,
                            expiresOn = expiresOn.value,
                        ),
                    )
                }
            }
            // Cleared before branching so the form leaves the busy state on both outcomes.
            busy.value = false
            when (outcome) {
                is ApiResult.Success -> {
                    granted.value = true
                    open.value = false
                    // Back to -1 so a repeated tap is skipped by the null check above.
                    recipientIndex.value = -1
                    scopes.clear()
                    signature.value = ""
                    expiresOn.value = ""
                    // Only an edit reports completion, and it does so before onGranted.
                    if (editing != null) onEditDone()
                    onGranted()
                }
                is ApiResult.Failure -> failure.value = outcome.message
            }
        }
    }
}
