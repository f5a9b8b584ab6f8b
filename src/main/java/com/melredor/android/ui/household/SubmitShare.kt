/*
 * Runs the share request on the IO dispatcher, then updates the shared view state from the result
 * in the caller's context. Sealing turns off for both Success and Failure. Success stores the
 * returned code and empties the label and picks, while Failure stores its message in error.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdShareCreation
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.ShareScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Submits the share off the main thread, then resets the label/pick state on
 * success, or surfaces the error.
 * Runs inside the view's coroutine scope when the share button is tapped.
 */
internal class SubmitShare(
    private val repository: HouseholdRepository,
    private val householdId: String,
    private val itemRef: String,
    private val category: String,
    private val targets: List<MemberDTO>,
    private val dek: ByteArray,
    private val chosenScope: ShareScope,
    private val label: MutableState<String>,
    private val sealing: MutableState<Boolean>,
    private val shareCode: MutableState<String?>,
    private val picked: MutableState<Set<String>>,
    private val error: MutableState<String?>,
) {
    suspend fun run() {
        // Only the request runs on Dispatchers.IO; withContext resumes on the caller's dispatcher,
        // so the state writes below happen there.
        val outcome: ApiResult<HouseholdShareCreation> = withContext(Dispatchers.IO) {
            ShareItemRequest(repository, householdId, itemRef, category, targets, dek, chosenScope, label).run()
        }
        // This is cleared before the branch, so neither outcome leaves the flag on.
        sealing.value = false
        when (outcome) {
            is ApiResult.Success -> {
                shareCode.value = outcome.value.shareCode
                // Clearing the label and picks only on success readies the form for another share,
                // while a failure keeps them for a retry.
                label.value = ""
                picked.value = emptySet()
            }
            is ApiResult.Failure -> error.value = outcome.message
        }
    }
}
