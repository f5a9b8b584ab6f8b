/*
 * Click handler that, when invoked, launches a coroutine in the given scope that calls
 * confirmDrafts with the ids of all drafts in the shared list, together with the shared error,
 * in-progress and count state.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmAllDraftsClick(
    private val scope: CoroutineScope,
    private val drafts: MutableState<List<LegacyObjectResponse>>,
    private val onChanged: () -> Unit,
    private val confirmError: MutableState<String?>,
    private val confirming: MutableState<Set<String>>,
    private val repository: LegacyObjectRepository,
    private val confirmedCount: MutableState<Int>,
) : () -> Unit {

    override fun invoke() {
        // The id list is read inside the coroutine, so it reflects the drafts held when the
        // coroutine starts, not those held when the handler was built.
        scope.launch {
            confirmDrafts(
                onChanged,
                confirmError,
                confirming,
                repository,
                drafts,
                confirmedCount,
                drafts.value.map { it.id },
            )
        }
    }
}
