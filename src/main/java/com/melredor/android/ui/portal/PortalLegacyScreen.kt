/*
 * Loads a nominee's legacy release and relationship graph through PortalRepository and renders
 * them inside a MelreDorScreenScaffold. A LaunchedEffect keyed on a reload counter clears both
 * results, then fetches the release and the graph one after the other on the IO dispatcher; retry
 * just bumps the counter. The scaffold state comes only from the release result, so offline,
 * sealed or error screens depend on it alone, while the graph is drawn only inside successful
 * content. FarewellCard picks between a readable body, a sealed notice with a keys row, and a
 * placeholder; GraphSection turns nodes and edges into rows.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.portal.NomineeFarewellItem
import com.melredor.android.feature.portal.NomineeGraphResponse
import com.melredor.android.feature.portal.NomineeLegacyRelease
import com.melredor.android.feature.portal.NomineeWishItem
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorDivider
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows a nominee the released farewell messages and wishes, followed by
 * the graph section.
 */
@Composable
fun PortalLegacyScreen(
    portalRepository: PortalRepository,
    onOpenReleasedKeys: () -> Unit = {},
) {
    // A null value means the release request is still running and maps to the Loading state below.
    var result by remember { mutableStateOf<ApiResult<NomineeLegacyRelease>?>(null) }
    // A failed or absent graph never hides the release; it only hides the
    // graph section.
    var graph by remember { mutableStateOf<ApiResult<NomineeGraphResponse>?>(null) }
    // Counter used only as the effect key; its value has no other meaning.
    var reload by remember { mutableIntStateOf(0) }

    // Changing reload cancels any running fetch and starts again. Resetting both results to null
    // first returns the screen to Loading and drops a stale graph. The graph request starts only
    // after the release call returns, so content can show with graph still null, and GraphSection
    // draws nothing until it arrives.
    LaunchedEffect(reload) {
        result = null
        graph = null
        withContext(Dispatchers.IO) { result = portalRepository.legacy() }
        withContext(Dispatchers.IO) { graph = portalRepository.graph() }
    }
    // Given to the scaffold as onRetry for the offline and error states.
    val retry: () -> Unit = { reload += 1 }

    // Copied to a local val because the delegated state property cannot be smart cast in the
    // checks below.
    val current = result
    // Branch order decides the screen: a failure that is both offline and gate-closed shows
    // Offline, and only failures matching neither check fall to the generic error. Any non-null
    // result that is not a Failure yields Content.
    val screenState: MelreDorScreenState = when {
        current == null -> MelreDorScreenState.Loading
        current is ApiResult.Failure && current.isOffline() -> MelreDorScreenState.Offline(
            title = stringResource(R.string.state_offline_title),
            body = stringResource(R.string.portal_offline_body),
            retryLabel = stringResource(R.string.action_retry),
        )
        current is ApiResult.Failure && current.isDisclosureGateClosed() -> MelreDorScreenState.Denied(
            title = stringResource(R.string.portal_legacy_sealed_title),
            body = stringResource(R.string.portal_legacy_sealed_body),
        )
        // Shows the failure's own message and trace id, with a retry action.
        current is ApiResult.Failure -> MelreDorScreenState.Error(
            title = stringResource(R.string.portal_legacy_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
            traceId = current.traceId,
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.portal_legacy_eyebrow),
        title = stringResource(R.string.portal_legacy_title),
        state = screenState,
        onRetry = retry,
    ) {
        // Draws nothing unless the release result is a Success.
        val release = (current as? ApiResult.Success)?.value ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            MelreDorNote(body = stringResource(R.string.portal_legacy_notice), tone = MelreDorTone.Gold)
        }

        MelreDorSectionTitle(stringResource(R.string.portal_legacy_messages))
        MelreDorBlockColumn {
            // The empty-state note stands in for cards; forEach over an empty list then draws
            // nothing.
            if (release.farewellMessages.isEmpty()) {
                MelreDorNote(stringResource(R.string.portal_legacy_no_messages))
            }
            release.farewellMessages.forEach { FarewellCard(it, onOpenReleasedKeys) }
        }

        MelreDorSectionTitle(stringResource(R.string.portal_legacy_wishes))
        MelreDorBlockColumn {
            if (release.wishes.isEmpty()) {
                MelreDorNote(stringResource(R.string.portal_legacy_no_wishes))
            }
            release.wishes.forEach { WishCard(it) }
        }

        // The divider separates the lists from the graph section only when at least one message or
        // wish was drawn.
        if (release.farewellMessages.isNotEmpty() || release.wishes.isNotEmpty()) {
            MelreDorBlockColumn { MelreDorDivider() }
        }

        // Passed as is, even when null or failed; GraphSection decides whether anything shows.
        GraphSection(graph = graph)
    }
}

/**
 * Renders one farewell card with a title, an optional addressee line and exactly one of three
 * bodies.
 */
@Composable
private fun FarewellCard(farewell: NomineeFarewellItem, onOpenReleasedKeys: () -> Unit) {
    // Blank text counts as no body, so a body of only spaces gives hasBody false.
    val hasBody = !farewell.body.isNullOrBlank()
    // Without a readable body, a message that carries a legacy object ref is
    // shown as sealed.
    val isSealed = !hasBody && !farewell.legacyObjectRef.isNullOrBlank()
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null or blank subject falls back to the untitled-message string.
            Text(
                text = farewell.subject?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.portal_legacy_untitled_message),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            // The addressed-to line and its spacer appear only for a non-blank contact name.
            farewell.contactName?.takeIf { it.isNotBlank() }?.let { contact ->
                Spacer(modifier = Modifier.height(MelreDorSpace.xxs))
                Text(
                    text = stringResource(R.string.portal_legacy_addressed_to, contact),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            // Order matters: a message with both a body and a legacy object ref shows the body and
            // no sealed notice.
            when {
                hasBody -> Text(
                    text = farewell.body!!,
                    color = MelreDorPalette.text,
                    style = MaterialTheme.typography.bodyMedium,
                )
                isSealed -> {
                    MelreDorStatusChip(label = stringResource(R.string.portal_legacy_sealed_chip), tone = MelreDorTone.Gold)
                    Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = stringResource(R.string.portal_legacy_sealed_message),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(modifier = Modifier.height(MelreDorSpace.s))
                    // Offer the released keys beside the sealed message.
                    MelreDorRowsCard(
                        items = listOf(
                            MelreDorRowItem(
                                title = stringResource(R.string.portal_legacy_open_with_keys),
                                tone = MelreDorTone.Gold,
                                icon = MelreDorIcon.KEY,
                                onClick = onOpenReleasedKeys,
                            ),
                        ),
                    )
                }
                else -> Text(
                    text = stringResource(R.string.portal_legacy_empty_message),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Renders one wish with a title fallback, then an optional category chip and description, each
 * skipped when null or blank.
 */
@Composable
private fun WishCard(wish: NomineeWishItem) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = wish.title?.takeIf { it.isNotBlank() }
                    ?: stringResource(R.string.portal_legacy_untitled_wish),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            wish.category?.takeIf { it.isNotBlank() }?.let { category ->
                Spacer(modifier = Modifier.height(MelreDorSpace.xxs))
                MelreDorStatusChip(label = category, tone = MelreDorTone.Teal)
            }
            wish.description?.takeIf { it.isNotBlank() }?.let { description ->
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                Text(
                    text = description,
                    color = MelreDorPalette.text,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Lists the graph's nodes as rows, each with its first related edge. An
 * absent, failed or empty graph shows nothing.
 */
@Composable
private fun GraphSection(graph: ApiResult<NomineeGraphResponse>?) {
    // Returns with no output while the graph is still null or when the request failed.
    val response = (graph as? ApiResult.Success)?.value ?: return
    // An empty node list also hides the section title and intro note.
    if (response.nodes.isEmpty()) return
    // Node labels by id, falling back to the id when a node has no label.
    val labelFor = response.nodes.associate { it.id to (it.label ?: it.id) }
    MelreDorSectionTitle(stringResource(R.string.portal_legacy_graph_title))
    MelreDorBlockColumn {
        MelreDorNote(
            body = stringResource(R.string.portal_legacy_graph_intro),
            tone = MelreDorTone.Gray,
        )
        // Builds one row per node, in the order the response lists them.
        val rows = response.nodes.map { node ->
            // The first edge touching this node adds its own label, or else
            // the label of the node at its other end.
            val edge = response.edges.firstOrNull { it.target == node.id || it.source == node.id }
            // A blank edge label falls back to the other end's label; if that id is not among the
            // nodes the lookup yields null and no relation is shown, and a self-loop yields the
            // node's own label.
            val edgeLine = edge?.let { relation ->
                relation.label?.takeIf { it.isNotBlank() }
                    ?: labelFor[if (relation.target == node.id) relation.source else relation.target]
            }
            // Subtitle example: detail "Spouse" and edge line "Will" give "Spouse · Will"; with
            // both missing the join is empty and takeIf turns it into no subtitle.
            MelreDorRowItem(
                title = node.label ?: node.id,
                subtitle = listOfNotNull(node.detail?.takeIf { it.isNotBlank() }, edgeLine)
                    .joinToString(" · ").takeIf { it.isNotBlank() },
                tone = when (node.type) {
                    "OWNER" -> MelreDorTone.Gold
                    "NOMINEE" -> MelreDorTone.Teal
                    else -> MelreDorTone.Blue
                },
                icon = when (node.type) {
                    "OWNER" -> MelreDorIcon.USERS
                    "NOMINEE" -> MelreDorIcon.USER
                    else -> MelreDorIcon.BOOK
                },
                chip = node.status?.takeIf { it.isNotBlank() },
                showChevron = false,
            )
        }
        // All node rows go into a single rows card under the intro note.
        MelreDorRowsCard(rows)
    }
}
