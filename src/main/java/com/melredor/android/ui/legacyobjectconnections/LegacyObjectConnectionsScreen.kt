package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import com.melredor.android.feature.legacy.LegacyDeliveryAttemptStateResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Shows what a legacy record is attached to: linked records, documents, people and pending messages.
// All screen state is reset when objectId changes.
@Composable
fun LegacyObjectConnectionsScreen(
    objectId: String,
    repository: LegacyObjectRepository,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()

    var state by remember(objectId) { mutableStateOf<LegacyObjectConnectionsState>(LegacyObjectConnectionsState.Loading) }
    var graph by remember(objectId) { mutableStateOf<LegacyGraphState>(LegacyGraphState.Idle) }
    var action by remember(objectId) { mutableStateOf<LegacyActionProgress>(LegacyActionProgress.Idle) }
    var attempts by remember(objectId) { mutableStateOf<LegacyDeliveryAttemptStateResponse?>(null) }

    // Rebuilt whenever objectId changes. Its setters write into the state holders created for that
    // same id, so late results for a previous id land in holders the screen no longer reads.
    val viewModel = remember(objectId) {
        LegacyObjectConnectionsViewModel(
            objectId = objectId,
            repository = repository,
            setState = { state = it },
            setGraph = { graph = it },
            setAction = { action = it },
            setAttempts = { attempts = it },
        )
    }

    // Keyed on objectId, so switching records cancels any load still running for the old one
    // before the new load starts on the IO dispatcher.
    LaunchedEffect(objectId) {
        withContext(Dispatchers.IO) { legacyObjectConnectionsLoad(viewModel) }
    }

    // Add-link composer
    var adding by remember(objectId) { mutableStateOf(false) }
    var selectedTargetId by remember(objectId) { mutableStateOf("") }
    // Defaults to the last entry. List.last() throws if LEGACY_CONNECTION_LINK_TYPES is empty.
    var selectedLinkType by remember(objectId) { mutableStateOf(LEGACY_CONNECTION_LINK_TYPES.last()) }

    var editing by remember(objectId) { mutableStateOf<LegacyRelationshipResponse?>(null) }
    var pendingRemoval by remember(objectId) { mutableStateOf<PendingRemoval?>(null) }

    // A loaded snapshot with nothing in it shows the scaffold's empty state rather than four empty
    // sections.
    val screenState: MelreDorScreenState = when (val current = state) {
        LegacyObjectConnectionsState.Loading -> MelreDorScreenState.Loading
        is LegacyObjectConnectionsState.Error ->
            MelreDorScreenState.Error("We couldn't load this", current.message, actionLabel = "Try again")
        is LegacyObjectConnectionsState.Content ->
            if (current.snapshot.isEmpty) {
                MelreDorScreenState.Empty(
                    title = "Nothing attached yet",
                    body = "Link this record to another one, attach a document, or name someone on it.",
                )
            } else {
                MelreDorScreenState.Content
            }
    }

    MelreDorScreenScaffold(
        title = "Connections",
        subtitle = "What this record is attached to — other records, documents, people and messages.",
        onBack = onBack,
        state = screenState,
        onRetry = {
            LegacyObjectConnectionsScreenPerform(scope) { legacyObjectConnectionsRetry(viewModel) }
        },
    ) {
        // Sections draw only from a loaded snapshot. Loading and error are left to the scaffold.
        val content = (state as? LegacyObjectConnectionsState.Content)?.snapshot ?: return@MelreDorScreenScaffold

        // Action progress — latest wins on screen
        when (val p = action) {
            LegacyActionProgress.Idle -> Unit
            LegacyActionProgress.Working -> MelreDorLoadingRow()
            is LegacyActionProgress.Failed ->
                MelreDorBlockColumn { legacyActionFailedBlock(p) }
            is LegacyActionProgress.Done ->
                MelreDorBlockColumn { legacyActionDoneBlock(p) }
        }

        // ── 1. Linked records ────────────────────────────────────────
        MelreDorSectionTitle("Linked records")
        // Unavailable is checked before empty, so a section that failed to load is never reported
        // as having nothing in it.
        when {
            content.linksUnavailable -> MelreDorBlockColumn {
                InfoInlineBanner(LegacyCopy.LINKS_UNAVAILABLE, tone = FeedbackTone.Neutral)
            }
            content.links.isEmpty() -> MelreDorBlockColumn {
                BodyText(LegacyCopy.LINKS_EMPTY)
            }
            else -> MelreDorBlockColumn {
                // Links and documents share pendingRemoval, so only one removal can await
                // confirmation at a time.
                legacyLinksBlock(content, pendingRemoval) { pendingRemoval = it }
            }
        }
        MelreDorBlockColumn {
            legacyAddLinkBlock(
                adding, { adding = it },
                selectedTargetId, { selectedTargetId = it },
                content,
                selectedLinkType, { selectedLinkType = it },
                viewModel, scope,
            )
        }

        // ── 1b. Everything within reach ──────────────────────────────
        MelreDorSectionTitle("Everything within reach")
        // Reachable records load separately from the snapshot. They start idle until asked for
        // from within the section.
        when (val g = graph) {
            LegacyGraphState.Idle -> MelreDorBlockColumn {
                legacyGraphIdleBlock(viewModel, scope)
            }
            LegacyGraphState.Loading -> MelreDorLoadingRow()
            is LegacyGraphState.Failure -> MelreDorBlockColumn {
                legacyGraphFailureBlock(g)
            }
            is LegacyGraphState.Ready -> {
                // The truncation notice is shown in addition to whatever nodes were returned, even
                // when there are none.
                if (g.truncated) {
                    MelreDorBlockColumn { InfoInlineBanner(LegacyCopy.GRAPH_TRUNCATED) }
                }
                if (g.nodes.isEmpty()) {
                    MelreDorBlockColumn { BodyText(LegacyCopy.GRAPH_EMPTY) }
                } else {
                    MelreDorBlockColumn { legacyGraphReadyBlock(g) }
                }
            }
        }

        // ── 2. Documents ─────────────────────────────────────────────
        MelreDorSectionTitle("Attached documents")
        when {
            content.documentsUnavailable -> MelreDorBlockColumn {
                InfoInlineBanner(LegacyCopy.DOCUMENTS_UNAVAILABLE, tone = FeedbackTone.Neutral)
            }
            content.documents.isEmpty() -> MelreDorBlockColumn {
                BodyText(LegacyCopy.DOCUMENTS_EMPTY)
            }
            else -> MelreDorBlockColumn {
                legacyDocumentsBlock(content, pendingRemoval) { pendingRemoval = it }
            }
        }

        // ── 3. People named on this ──────────────────────────────────
        MelreDorSectionTitle("People named on this")
        when {
            content.relationshipsUnavailable -> MelreDorBlockColumn {
                InfoInlineBanner(LegacyCopy.RELATIONSHIPS_UNAVAILABLE, tone = FeedbackTone.Neutral)
            }
            content.relationships.isEmpty() -> MelreDorBlockColumn {
                BodyText(LegacyCopy.RELATIONSHIPS_EMPTY)
            }
            else -> MelreDorBlockColumn {
                legacyRelationshipsBlock(content, editing) { editing = it }
            }
        }

        // ── 4. Message deliveries ────────────────────────────────────
        MelreDorSectionTitle("Messages waiting to be delivered")
        when {
            content.deliveriesUnavailable -> MelreDorBlockColumn {
                InfoInlineBanner(LegacyCopy.DELIVERIES_UNAVAILABLE, tone = FeedbackTone.Neutral)
            }
            content.deliveries.isEmpty() -> MelreDorBlockColumn {
                BodyText(LegacyCopy.DELIVERIES_EMPTY)
            }
            else -> MelreDorBlockColumn {
                // Attempts are kept outside the snapshot and passed in beside it.
                legacyDeliveriesBlock(content, attempts, viewModel, scope)
            }
        }
    }

    // The dialog is closed before the save is launched, so it does not wait for the result.
    editing?.let { rel ->
        RelationshipEditDialog(
            relationship = rel,
            onDismiss = { editing = null },
            onSave = { share, priority, scopeLabel ->
                editing = null
                LegacyObjectConnectionsScreenPerform(scope) {
                    legacyRelationshipSave(viewModel, rel, share, priority, scopeLabel)
                }
            },
        )
    }

    // One confirmation serves both removal kinds. The type of the pending entry picks which remove
    // call runs.
    pendingRemoval?.let {
        MelreDorConfirmDialog(
            title = "Remove this?",
            body = "Only the connection goes. Nothing it joins is deleted.",
            confirmLabel = "Remove",
            onConfirm = {
                when (it) {
                    is PendingRemoval.Link ->
                        LegacyObjectConnectionsScreenPerform(scope) { legacyRemoveLink(viewModel, it) }
                    is PendingRemoval.Document ->
                        LegacyObjectConnectionsScreenPerform(scope) { legacyRemoveDocument(viewModel, it) }
                }
            },
            onDismiss = { pendingRemoval = null },
        )
    }
}
