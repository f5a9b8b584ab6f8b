/*
 * Click handler that removes one link from row. It passes the shared busy, note, links, expanded
 * and graph states, with scope, repository and row, to run, and supplies only the removal request
 * as the action.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectGraphResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import kotlinx.coroutines.CoroutineScope

internal class RemoveLinkClick(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val note: MutableState<String?>,
    private val repository: LegacyObjectRepository,
    private val link: LegacyObjectLinkResponse,
    private val row: LegacyObjectResponse,
    private val links: MutableState<List<LegacyObjectLinkResponse>>,
    private val expanded: MutableState<Boolean>,
    private val graph: MutableState<LegacyObjectGraphResponse?>,
) : () -> Unit {
    override fun invoke() {
        run(
            scope,
            busy,
            note,
            repository,
            row,
            links,
            expanded,
            graph,
        ) {
            // The link is addressed by its own id alone; row does not appear in this request.
            repository.removeObjectLink(link.id)
        }
    }
}
