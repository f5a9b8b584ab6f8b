/*
 * Files a claim for one policy when the user confirms, as a no-argument callback that launches in
 * the given scope. The amount and notes go to the repository on the IO dispatcher. On success the
 * inputs are cleared, the claim list is reloaded and the view model refreshes. The filing flag is
 * raised for the whole run and always reset at the end, after the status line is set.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.ClaimStatusDTO
import com.melredor.android.feature.policysync.FileClaimRequest
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import com.melredor.android.feature.policysync.PolicySyncViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConfirmClaimAction(
    private val scope: CoroutineScope,
    private val confirmClaimFor: MutableState<PolicyDTO?>,
    private val savedLabel: String,
    private val filingClaim: MutableState<Boolean>,
    private val policyRepository: PolicyRepository,
    private val policy: PolicyDTO,
    private val claimAmount: MutableState<String>,
    private val claimNotes: MutableState<String>,
    private val claimsResult: MutableState<ApiResult<List<ClaimStatusDTO>>?>,
    private val viewModel: PolicySyncViewModel,
    private val syncStatus: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Cleared before launching, so the confirmation closes at once while the request is still
        // running.
        confirmClaimFor.value = null
        scope.launch {
            filingClaim.value = true
            // The claims shown when filing starts; another card loading its claims replaces this.
            val shownClaims = claimsResult.value
            val outcome = withContext(Dispatchers.IO) {
                policyRepository.fileClaim(
                    policyId = policy.id,
                    request = FileClaimRequest(
                        claimAmount = claimAmount.value.ifBlank { null },
                        nomineeId = policy.nomineeId,
                        notes = claimNotes.value.ifBlank { null },
                    ),
                )
            }
            if (outcome is ApiResult.Success) {
                claimAmount.value = ""
                claimNotes.value = ""
                // Reload the claim list and the policies after a successful filing.
                val refreshed = withContext(Dispatchers.IO) {
                    policyRepository.listClaims(policy.id).toListResult()
                }
                // This is an identity check: the reloaded list is written only if no other load
                // replaced the result while filing ran.
                if (claimsResult.value === shownClaims) {
                    claimsResult.value = refreshed
                }
                withContext(Dispatchers.IO) { viewModel.refresh() }
            }
            // A Failure shows its message, and any other outcome shows the saved label.
            syncStatus.value = (outcome as? ApiResult.Failure)?.message ?: savedLabel
            filingClaim.value = false
        }
    }
}
