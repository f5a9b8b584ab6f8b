/*
 * A no-argument callback that starts a message search for one conversation; each call hands the
 * query, results and status state holders to runSearch.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope

internal class RunSearchAction(
    private val scope: CoroutineScope,
    private val searchQueryState: MutableState<String>,
    private val searchResultsState: MutableState<List<SupportMessageDto>?>,
    private val repository: SupportRepository,
    private val conversationId: String,
    private val statusState: MutableState<String?>,
) : () -> Unit {
    /**
     * Passes the state holders themselves, not snapshots of their values.
     */
    override fun invoke() = runSearch(scope, searchQueryState, searchResultsState, repository, conversationId, statusState)
}
