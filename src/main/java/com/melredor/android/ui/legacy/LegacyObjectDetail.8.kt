package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectGraphResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTypeChip

/**
 * Relationship types offered in the link picker. The first one is the default.
 */
private val LEGACY_LINK_TYPES = listOf(
    "SECURED_BY",
    "INSURES",
    "FUNDS",
    "PAYS_INTO",
    "HELD_IN",
    "GOVERNS",
    "SUPERSEDES",
    "PART_OF",
    "RELATED_TO",
)

/**
 * The links section of an object's detail.
 *
 * Lists this object's links, each led by the name of the object on the other
 * side, lets the user connect this object to another one, and, on request,
 * shows the wider relationship graph read-only.
 */
@Composable
private fun LegacyObjectLinkSection(
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    allObjects: List<LegacyObjectResponse>,
    titles: Map<String, String>,
    enabled: Boolean,
) {
    val scope = rememberCoroutineScope()

    // Remembered per object, so opening one detail and then the next renders
    // THAT object's links rather than the previous one's.
    val objectId = row.id
    // The state holder is kept as well as the delegate so it can be handed to the reload and run
    // helpers.
    val linksState = remember(objectId) { mutableStateOf<List<LegacyObjectLinkResponse>>(emptyList()) }
    var links by linksState
    // The wider relationship graph, shown once the user asks to look further.
    val graphState = remember(objectId) { mutableStateOf<LegacyObjectGraphResponse?>(null) }
    var graph by graphState
    val expandedState = remember(objectId) { mutableStateOf(false) }
    var expanded by expandedState
    val busyState = remember(objectId) { mutableStateOf(false) }
    var busy by busyState
    val noteState = remember(objectId) { mutableStateOf<String?>(null) }
    var note by noteState
    // Whether the connect picker is open.
    var picking by remember(objectId) { mutableStateOf(false) }
    // The relationship you are about to ask for. Defaulted rather than blank.
    var linkType by remember(objectId) { mutableStateOf(LEGACY_LINK_TYPES.first()) }

    // `expanded` is a key so flipping it re-runs the reload.
    LaunchedEffect(objectId, expanded) {
        // A change of either key cancels the running reload and starts a new one, so a reload for
        // a previous object or expansion state does not keep running.
        LegacyObjectLinkSectionReload(repository, row, linksState, expandedState, graphState)
    }

    MelreDorSectionTitle(stringResource(R.string.legacy_object_links_heading))

    note?.let { MelreDorStatusText(it) }

    // Links start as an empty list until loaded, so this message also shows before the first load
    // finishes.
    if (links.isEmpty()) {
        MelreDorStatusText(stringResource(R.string.legacy_object_links_empty))
    }
    // One line per relationship, written so it reads naturally from THIS object.
    for (link in links) {
        // A link may have this object at either end, so the other end is whichever id is not this
        // one's. If both ends are this object, the source id is used.
        val otherId = if (link.targetObjectId == objectId) link.sourceObjectId else link.targetObjectId
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Title fallback order is the titles map, then the matching object's type key,
                // then the unknown label. A missing or blank entry falls through to the next one.
                val title = titles[otherId].orEmpty().ifBlank {
                    allObjects.firstOrNull { it.id == otherId }?.typeKey
                        ?: stringResource(R.string.legacy_object_links_unknown)
                }
                Text(title, color = MelreDorPalette.ink)
                Text(
                    legacyLinkTypeLabel(link.linkType),
                    color = MelreDorPalette.muted,
                    fontSize = 13.sp,
                )
                TextButton(
                    onClick = {
                        LegacyObjectLinkSectionRun(
                            scope, busyState, noteState, repository, row, linksState, expandedState, graphState,
                        ) {
                            repository.deleteLink(link.id)
                        }
                    },
                    enabled = enabled && !busy,
                ) {
                    Text(stringResource(R.string.action_remove))
                }
            }
        }
    }

    // Opens or closes the connect picker; it writes nothing by itself.
    OutlinedButton(
        onClick = { picking = !picking },
        enabled = enabled && !busy,
    ) {
        Text(
            stringResource(
                if (picking) R.string.action_cancel else R.string.legacy_object_links_connect,
            ),
        )
    }

    if (picking) {
        // Objects already linked, from EITHER side, so they are not offered again.
        val existing = links.map { if (it.targetObjectId == objectId) it.sourceObjectId else it.targetObjectId }.toSet()
        // Which relationship you are asking for.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            for (type in LEGACY_LINK_TYPES) {
                MelreDorTypeChip(
                    label = legacyLinkTypeLabel(type),
                    selected = linkType == type,
                    onClick = { linkType = type },
                )
            }
        }
        // Excludes this object and anything already linked, then keeps the first 25 in allObjects
        // order. Objects past that are not offered.
        val candidates = allObjects
            .filter { it.id != objectId && it.id !in existing }
            .take(25) // At most 25 candidates.
        for (target in candidates) {
            TextButton(
                onClick = {
                    picking = false
                    LegacyObjectLinkSectionRun(
                        scope, busyState, noteState, repository, row, linksState, expandedState, graphState,
                    ) {
                        // This object is always the source of a new link, and the type is the chip
                        // selected when the click happens.
                        repository.createLink(row.id, target.id, linkType)
                    }
                },
                enabled = enabled && !busy,
            ) {
                Text(
                    titles[target.id].orEmpty().ifBlank { target.typeKey },
                    color = MelreDorPalette.brandTeal,
                )
            }
        }
    }

    // Widen the walk and render the related objects read-only.
    TextButton(
        onClick = { expanded = !expanded },
        enabled = enabled && !busy,
    ) {
        Text(
            stringResource(
                if (expanded) R.string.legacy_object_links_look_closer
                else R.string.legacy_object_links_look_further,
            ),
            color = MelreDorPalette.brandTeal,
        )
    }
    if (expanded) {
        val loaded = graph
        when {
            // The graph is null until loaded and resets with each new object, so the loading row
            // shows until it arrives.
            loaded == null -> MelreDorLoadingRow()
            else -> {
                // The notice shows when the graph is marked truncated, so the list below may be
                // incomplete.
                if (loaded.truncated) {
                    MelreDorStatusText(stringResource(R.string.legacy_object_links_truncated))
                }
                // Leave this object itself out of the ring.
                val ring = loaded.nodes.filter { it.objectId != objectId }
                for (node in ring) {
                    val title = titles[node.objectId].orEmpty().ifBlank {
                        node.typeKey ?: stringResource(R.string.legacy_object_links_unknown)
                    }
                    MelreDorStatusText(
                        stringResource(R.string.legacy_object_links_hops_away, title, node.distance),
                    )
                }
            }
        }
    }
}
