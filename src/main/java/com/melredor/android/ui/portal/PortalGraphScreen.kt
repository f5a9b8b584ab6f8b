/*
 * Shows a graph of people and assets loaded from PortalRepository, turning the load result into
 * one scaffold state and, when data is present, splitting nodes into people (type OWNER or
 * NOMINEE) and assets (every other type). PortalGraphScreen fetches on the IO dispatcher and picks
 * the state, GraphGroup draws one card per group, and edgeLines builds each row's relationship
 * text from the edges touching that node. Retry bumps a counter that restarts the load.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.LoadState
import com.melredor.android.core.network.toLoadState
import com.melredor.android.feature.portal.NomineeGraphNode
import com.melredor.android.feature.portal.NomineeGraphResponse
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun PortalGraphScreen(
    portalRepository: PortalRepository,
    onSessionExpired: () -> Unit = {},
) {
    var graph by remember { mutableStateOf<ApiResult<NomineeGraphResponse>?>(null) }
    // Used as the LaunchedEffect key, so each increment from onRetry cancels any running load and
    // starts a new one.
    var reload by remember { mutableIntStateOf(0) }
    LaunchedEffect(reload) {
        // Clears the previous result so a retry does not keep showing stale data while the new
        // request runs.
        graph = null
        val loaded = withContext(Dispatchers.IO) { portalRepository.graph() }
        // A 401 is passed to onSessionExpired instead of being stored, so graph stays null and
        // this screen never shows it as an error.
        if (loaded is ApiResult.Failure && loaded.statusCode == 401) {
            onSessionExpired()
            return@LaunchedEffect
        }
        graph = loaded
    }
    val current = graph
    val load = current.toLoadState()
    val data = (load as? LoadState.Ready)?.value

    // Branch order matters: the Offline check reads the raw ApiResult category and must come
    // before the generic Failed branch. Empty is chosen only when data exists with no nodes.
    val state = when {
        load is LoadState.Loading -> MelreDorScreenState.Loading
        load is LoadState.GateClosed ->
            MelreDorScreenState.Denied(
                stringResource(R.string.portal_dashboard_gate_title),
                stringResource(R.string.released_keys_not_open_yet),
            )
        current is ApiResult.Failure && current.category == ErrorCategory.Offline ->
            MelreDorScreenState.Offline(
                stringResource(R.string.offline_title),
                stringResource(R.string.offline_body),
                stringResource(R.string.action_retry),
            )
        load is LoadState.Failed ->
            MelreDorScreenState.Error(
                stringResource(R.string.portal_graph_error_title),
                load.message,
                stringResource(R.string.action_retry),
            )
        // With no data the state is Content, but the scaffold body returns early, so nothing is
        // drawn.
        data == null -> MelreDorScreenState.Content
        data.nodes.isEmpty() ->
            MelreDorScreenState.Empty(
                stringResource(R.string.portal_graph_empty_title),
                stringResource(R.string.portal_graph_empty_body),
            )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.portal_dashboard_title),
        subtitle = stringResource(R.string.section_portal_graph),
        state = state,
        onRetry = { reload++ },
    ) {
        if (data == null) return@MelreDorScreenScaffold
        // Falls back to the id when a node has no label; with duplicate ids, associate keeps the
        // last node's label.
        val labelById = data.nodes.associate { it.id to (it.label ?: it.id) }
        // Nodes with a null or unknown type count as assets, so the hero value counts them too.
        val assets = data.nodes.filter { it.type != "OWNER" && it.type != "NOMINEE" }
        val people = data.nodes.filter { it.type == "OWNER" || it.type == "NOMINEE" }
        MelreDorBlockColumn {
            MelreDorHeroCard(
                label = stringResource(R.string.portal_graph_hero_label),
                value = assets.size.toString(),
                subtitle = stringResource(R.string.portal_graph_hero_sub, data.edges.size),
            )
            MelreDorNote(stringResource(R.string.portal_graph_intro), tone = MelreDorTone.Gray)
        }
        GraphGroup(stringResource(R.string.portal_graph_people_title), people) { node ->
            edgeLines(data, node, labelById)
        }
        GraphGroup(stringResource(R.string.portal_graph_assets_title), assets) { node ->
            edgeLines(data, node, labelById)
        }
    }
}

private fun edgeLines(
    data: NomineeGraphResponse,
    node: NomineeGraphNode,
    labelById: Map<String, String>,
): String? {
    // Keeps edges where this node is either end and lists the opposite end. For example, an edge
    // with source n1, target n2, a blank label and kind NOMINATES gives node n1 the line
    // "NOMINATES → Vault" if n2 is labelled Vault.
    val lines = data.edges
        .filter { it.source == node.id || it.target == node.id }
        .mapNotNull { edge ->
            val otherId = (if (edge.source == node.id) edge.target else edge.source) ?: return@mapNotNull null
            val otherLabel = labelById[otherId] ?: otherId
            // A blank edge label falls back to kind. If both are null, only the other node's label
            // remains.
            val relation = edge.label?.takeIf { it.isNotBlank() } ?: edge.kind
            listOfNotNull(relation, otherLabel).joinToString(" \u2192 ")
        }
    // Returns null instead of an empty string when no edges match, so the row subtitle can omit
    // it.
    return lines.takeIf { it.isNotEmpty() }?.joinToString("\n")
}

@Composable
private fun GraphGroup(
    title: String,
    nodes: List<NomineeGraphNode>,
    edgesFor: (NomineeGraphNode) -> String?,
) {
    // An empty group draws nothing, not even its title.
    if (nodes.isEmpty()) return
    MelreDorSectionTitle(title)
    MelreDorBlockColumn {
        MelreDorRowsCard(
            nodes.map { node ->
                MelreDorRowItem(
                    title = node.label ?: node.id,
                    subtitle = listOfNotNull(node.detail?.takeIf { it.isNotBlank() }, edgesFor(node))
                        .joinToString("\n")
                        .takeIf { it.isNotBlank() },
                    icon = when (node.type) {
                        "OWNER" -> MelreDorIcon.USERS
                        "NOMINEE" -> MelreDorIcon.USER
                        else -> MelreDorIcon.BOOK
                    },
                    tone = when (node.type) {
                        "OWNER" -> MelreDorTone.Gold
                        "NOMINEE" -> MelreDorTone.Teal
                        else -> MelreDorTone.Blue
                    },
                    trailingValue = node.status?.takeIf { it.isNotBlank() },
                    trailingValueTone = MelreDorTone.Gray,
                    showChevron = false,
                )
            },
        )
    }
}
