/*
 * Handles a submit tap: it finds the recipient by position, hands a SubmitGrant to the scope and
 * empties the date field. The grant runs later in a coroutine while the field is cleared at once.
 */
package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.vault.AccessGrantViewModel
import kotlinx.coroutines.CoroutineScope

/** Submit action: picks the selected recipient, runs the grant on the scope, then clears the date. */
internal class SubmitGrantClick(
    private val nominees: List<NomineeResponse>,
    private val recipientIndex: MutableIntState,
    private val viewModel: AccessGrantViewModel,
    private val condition: String,
    private val accessIndex: MutableIntState,
    private val releaseAt: MutableState<String>,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // An index out of range, which includes any index when nominees is empty, returns without
        // submitting or clearing.
        val recipient = nominees.getOrNull(recipientIndexOf(recipientIndex)) ?: return
        // The date is copied into a fresh holder so the grant sees the current text; passing
        // releaseAt itself could let the clear below empty it first.
        scope.runBlock(SubmitGrant(viewModel, recipient, condition, accessIndex, mutableStateOf(releaseAt.value)))
        // Clearing does not wait for the grant or depend on its result.
        setReleaseAtOf(releaseAt, "")
    }
}
