package com.melredor.android.ui.legacy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectGraphResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Refresh the links and (if expanded) the graph after a change. */
private suspend fun reload(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    links: MutableState<List<LegacyObjectLinkResponse>>,
    expanded: MutableState<Boolean>,
    graph: MutableState<LegacyObjectGraphResponse?>,
) {
    withContext(Dispatchers.IO) {
        // Only assign on Success, so a failed call keeps the last-known list.
        (repository.objectLinks(row.id) as? ApiResult.Success)?.let { links.value = it.value }
        if (expanded.value) {
            // Unlike links, a failed graph call sets the graph to null.
            graph.value = (repository.objectGraph(row.id, 2) as? ApiResult.Success)?.value
        }
    }
}

private fun run(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    note: MutableState<String?>,
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    links: MutableState<List<LegacyObjectLinkResponse>>,
    expanded: MutableState<Boolean>,
    graph: MutableState<LegacyObjectGraphResponse?>,
    call: suspend () -> ApiResult<*>,
) {
    // A call made while busy is dropped, not queued, so repeated taps start only one request.
    if (busy.value) return
    busy.value = true
    scope.launch {
        val result = withContext(Dispatchers.IO) { call() }
        // Any non-Failure result sets the note to null, clearing an earlier error message.
        note.value = (result as? ApiResult.Failure)?.message
        // Busy is cleared before the reload, so the reload does not hold the guard.
        busy.value = false
        if (result is ApiResult.Success<*>) reload(repository, row, links, expanded, graph)
    }
}

/**
 * Composable because stringResource needs composition. Null and unmatched types get the unknown
 * label.
 */
@Composable
private fun legacyLinkTypeLabel(type: String?): String = when (type) {
    "SECURED_BY" -> stringResource(R.string.legacy_link_type_secured_by)
    "FUNDS" -> "Funds"
    "HELD_IN" -> "Held in"
    "PAYS_INTO" -> "Pays into"
    "GOVERNS" -> "Governs"
    "RELATED_TO" -> stringResource(R.string.legacy_link_type_related_to)
    "INSURES" -> stringResource(R.string.legacy_link_type_insures)
    "PART_OF" -> stringResource(R.string.legacy_link_type_part_of)
    "SUPERSEDES" -> stringResource(R.string.legacy_link_type_supersedes)
    else -> stringResource(R.string.legacy_link_type_unknown)
}
