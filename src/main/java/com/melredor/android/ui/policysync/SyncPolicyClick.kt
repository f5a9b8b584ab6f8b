/*
 * Click callback that starts a policy sync in the given coroutine scope and returns at once,
 * passing all its captured state on to SyncPolicyAndUpdate.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.policysync.ClaimsSummary
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SyncPolicyClick(
    private val scope: CoroutineScope,
    private val syncedLabel: String,
    private val syncStatus: MutableState<String?>,
    private val policyRepository: PolicyRepository,
    private val policy: PolicyDTO,
    private val claimsSummary: MutableState<ClaimsSummary?>,
) : () -> Unit {
    override fun invoke() {
        // Each click launches its own coroutine, so repeated clicks can run syncs at the same
        // time, and each one writes to the same states when it ends.
        scope.launch {
            SyncPolicyAndUpdate(syncedLabel, syncStatus, policyRepository, policy, claimsSummary).invoke()
        }
    }
}
