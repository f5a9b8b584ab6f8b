/*
 * Click handler for one draft: when invoked it launches a coroutine that calls confirmDrafts with
 * just this draft's id and the same shared state used for bulk confirmation. The in-progress set
 * is only read here, at tap time, to decide whether to launch.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmDraftClick(
    private val draft: LegacyObjectResponse,
    private val scope: CoroutineScope,
    private val confirming: MutableState<Set<String>>,
    private val onChanged: () -> Unit,
    private val confirmError: MutableState<String?>,
    private val repository: LegacyObjectRepository,
    private val drafts: MutableState<List<LegacyObjectResponse>>,
    private val confirmedCount: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // Ignore taps while this draft is already being confirmed
        if (draft.id !in confirming.value) {
            scope.launch {
                // This is the same call the confirm-all handler makes, but with a one-element id
                // list, so single and bulk confirmation go through one path.
                confirmDrafts(
                    onChanged,
                    confirmError,
                    confirming,
                    repository,
                    drafts,
                    confirmedCount,
                    listOf(draft.id),
                )
            }
        }
    }
}
