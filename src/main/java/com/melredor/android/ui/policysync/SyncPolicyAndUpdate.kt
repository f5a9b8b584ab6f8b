/*
 * Syncs one policy and shows the outcome in UI state. It clears the status, runs the repository
 * sync on the IO dispatcher, then writes either the synced label or the failure message.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.ClaimsSummary
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncPolicyAndUpdate(private val syncedLabel: String, private val syncStatus: MutableState<String?>, private val policyRepository: PolicyRepository, private val policy: PolicyDTO, private val claimsSummary: MutableState<ClaimsSummary?>) {
    suspend operator fun invoke() {
        // Clearing the status first means no earlier result is shown while the sync is still
        // running.
        syncStatus.value = null
        val outcome = withContext(Dispatchers.IO) { SyncPolicyCall(policyRepository, policy).invoke() }
        val status: String =
            when (outcome) {
                is ApiResult.Success -> syncedLabel
                is ApiResult.Failure -> outcome.message
            }
        syncStatus.value = status
        // The summary is cleared after every sync, whether it succeeded or failed, so the old
        // counts are no longer shown.
        claimsSummary.value = null
    }
}
