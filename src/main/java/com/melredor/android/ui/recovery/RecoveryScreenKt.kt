package com.melredor.android.ui.recovery

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.recovery.RecoveryContact
import com.melredor.android.feature.recovery.RecoveryContactsResponse
import com.melredor.android.feature.recovery.RecoveryEligibility
import com.melredor.android.feature.recovery.RecoveryRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun loadOwnerContacts(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    loaded: MutableState<ApiResult<RecoveryContactsResponse>?>,
    rows: SnapshotStateList<EditableContact>,
    context: Context,
    repository: RecoveryRepository,
    eligibility: MutableState<RecoveryEligibility?>,
    savedContacts: MutableState<List<RecoveryContact>>,
    message: MutableState<String?>,
    requiredCount: MutableIntState,
    notReady: MutableState<Pair<Int, Int>?>,
) {
    busy.value = true
    // Cleared before launching so nothing reads the previous result while the reload runs.
    loaded.value = null
    scope.launch {
        try {
            val result = withContext(Dispatchers.IO) { repository.getContacts() }
            // Eligibility is only applied when it loads; a failure leaves the previous value.
            val elig = withContext(Dispatchers.IO) { repository.getEligibility() }
            if (elig is ApiResult.Success) eligibility.value = elig.value
            if (result is ApiResult.Success) {
                // Rows are replaced only on success; a failed load leaves the previous rows on
                // screen.
                rows.clear()
                val contacts = result.value
                savedContacts.value = contacts.contacts
                // An empty list still gets one blank row, so there is always something to edit.
                if (contacts.contacts.isEmpty()) {
                    rows += EditableContact()
                }
                rows += contacts.contacts.map { contact ->
                    EditableContact(
                        name = contact.name,
                        email = contact.email.orEmpty(),
                        phone = contact.phone ?: "",
                        relationship = contact.relationship ?: "",
                    )
                }
                // Driven by the server's count, not the size of the returned list.
                message.value = if (contacts.count == 0) {
                    context.getString(R.string.recovery_contacts_empty)
                } else {
                    context.getString(R.string.recovery_contacts_count, contacts.count)
                }
                requiredCount.intValue = contacts.requiredCount
                // Flag contacts that exist but are not yet ready as (armed, required).
                notReady.value = if (contacts.count > 0 && !contacts.ready) {
                    contacts.armedCount to contacts.requiredCount
                } else {
                    null
                }
            } else if (result is ApiResult.Failure) {
                // Clear stale contact state on failure.
                savedContacts.value = emptyList()
                notReady.value = null
                message.value = null
            }
            // Set last, after the other states are filled, and for any result type, not only
            // Success or Failure.
            loaded.value = result
        } finally {
            // In finally so busy is reset even when a repository call throws or the coroutine is
            // cancelled.
            busy.value = false
        }
    }
}
