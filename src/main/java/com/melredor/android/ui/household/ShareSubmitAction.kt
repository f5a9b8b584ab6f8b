/*
 * Acts as the share button handler. Invoking it turns the sealing flag on, clears any earlier
 * error and starts a coroutine in the supplied scope that runs SubmitShare with the same
 * repository, item and state holders. It returns at once; SubmitShare later turns sealing off and
 * sets either the share code or the error.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.ShareScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The share trigger — marks sealing, clears the error, then kicks [SubmitShare] off in the view's coroutine scope. */
internal class ShareSubmitAction(
    private val scope: CoroutineScope,
    private val sealing: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val repository: HouseholdRepository,
    private val householdId: String,
    private val itemRef: String,
    private val category: String,
    private val targets: List<MemberDTO>,
    private val dek: ByteArray,
    private val chosenScope: ShareScope,
    private val label: MutableState<String>,
    private val shareCode: MutableState<String?>,
    private val picked: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // The flag is set before the launch, so the view shows work in progress right away.
        sealing.value = true
        error.value = null
        // The coroutine belongs to the given scope, so cancelling that scope also cancels a
        // pending share.
        scope.launch {
            SubmitShare(repository, householdId, itemRef, category, targets, dek, chosenScope, label, sealing, shareCode, picked, error).run()
        }
    }
}
