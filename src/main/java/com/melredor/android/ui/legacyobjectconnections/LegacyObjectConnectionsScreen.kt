/*
 * Renders the connections screen for one legacy record, along with the card and dialog composables
 * it uses. The screen keeps its Compose state keyed to objectId and hands setter lambdas to
 * LegacyObjectConnectionsViewModel, which loads and changes data and pushes new states back
 * through them. The first load runs on Dispatchers.IO from a LaunchedEffect, and user actions run
 * there through the perform helper. The top-level state picks the scaffold mode, and the Content
 * snapshot drives four sections plus a reach graph, each showing a banner, an empty message or
 * cards. Two dialogs sit outside the scaffold and open when their nullable holders, which are
 * passed into the list blocks, are set.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.ui.design.MelreDorStatusText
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
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import androidx.compose.ui.text.font.FontWeight
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyDeliveryStates
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.ui.design.MelreDorNote
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorField

// Shows what a legacy record is attached to: linked records, documents, people and pending messages.
// All screen state is reset when objectId changes.
@Composable
fun LegacyObjectConnectionsScreen(
    objectId: String,
    repository: LegacyObjectRepository,
    onBack: () -> Unit,
) {
    // Coroutines launched through perform belong to this composition and are cancelled when the
    // screen leaves it.
    val scope = rememberCoroutineScope()

    // These holders are written only through the view model's callbacks below; each write triggers
    // recomposition of the parts that read them.
    var state by remember(objectId) { mutableStateOf<LegacyObjectConnectionsState>(LegacyObjectConnectionsState.Loading) }
    var graph by remember(objectId) { mutableStateOf<LegacyGraphState>(LegacyGraphState.Idle) }
    var action by remember(objectId) { mutableStateOf<LegacyActionProgress>(LegacyActionProgress.Idle) }
    // The MutableState itself is kept as well as the delegate, so DeliveriesContent can read the
    // shared retry summary directly.
    val attemptsState = remember(objectId) { mutableStateOf<LegacyDeliveryAttemptStateResponse?>(null) }
    var attempts by attemptsState

    // The view model is built once per objectId, and its callbacks assign the delegated vars
    // above.
    val viewModel = remember(objectId) {
        LegacyObjectConnectionsViewModel(
            objectId = objectId,
            repository = repository,
            onStateChange = { state = it },
            onGraphChange = { graph = it },
            onActionChange = { action = it },
            onAttemptsChange = { attempts = it },
        )
    }

    // Keyed on objectId, so a new record cancels any running load and starts a fresh one off the
    // main thread.
    LaunchedEffect(objectId) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Add-link composer
    val adding = remember(objectId) { mutableStateOf(false) }
    val selectedTargetId = remember(objectId) { mutableStateOf("") }
    // Defaults to the last entry of LEGACY_CONNECTION_LINK_TYPES; that list must not be empty,
    // since last() throws on an empty list.
    val selectedLinkType = remember(objectId) { mutableStateOf(LEGACY_CONNECTION_LINK_TYPES.last()) }

    // The whole holders for editing and pending removal are handed to the card blocks, so setting
    // them opens the dialogs drawn after the scaffold.
    val editingState = remember(objectId) { mutableStateOf<LegacyRelationshipResponse?>(null) }
    var editing by editingState
    val pendingRemovalState = remember(objectId) { mutableStateOf<PendingRemoval?>(null) }
    var pendingRemoval by pendingRemovalState

    // Maps the load state to a scaffold mode. For example, Content whose snapshot reports isEmpty
    // becomes the Empty screen with its prompt, and any other Content becomes plain Content.
    val screenState: MelreDorScreenState = when (val current = state) {
        LegacyObjectConnectionsState.Loading -> MelreDorScreenState.Loading
        is LegacyObjectConnectionsState.Error ->
            MelreDorScreenState.Error("We couldn't load this", current.message, retryLabel = "Try again")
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

    // Retry reloads through perform on the IO dispatcher rather than restarting the
    // LaunchedEffect.
    MelreDorScreenScaffold(
        title = "Connections",
        subtitle = "What this record is attached to — other records, documents, people and messages.",
        onBack = onBack,
        state = screenState,
        onRetry = {
            scope.perform { viewModel.load() }
        },
    ) {
        // The body draws only when the state is Content; in every other state it returns without
        // drawing anything.
        val content = (state as? LegacyObjectConnectionsState.Content)?.snapshot ?: return@MelreDorScreenScaffold

        // Action progress — latest wins on screen
        when (val p = action) {
            LegacyActionProgress.Idle -> Unit
            // Only one progress value exists at a time, so a new action replaces the banner of the
            // previous one.
            LegacyActionProgress.Working -> MelreDorLoadingRow()
            is LegacyActionProgress.Failed ->
                MelreDorBlockColumn { with(FailedBannerContent(p)) { invoke() } }
            is LegacyActionProgress.Done ->
                MelreDorBlockColumn { with(LegacyActionBanner(p)) { invoke() } }
        }

        // ── 1. Linked records ────────────────────────────────────────
        MelreDorSectionTitle("Linked records")
        // The unavailable flag is checked first, so it shows its banner even when the list is also
        // empty.
        when {
            content.linksUnavailable -> MelreDorBlockColumn {
                MelreDorBanner(title = LegacyCopy.LINKS_UNAVAILABLE, tone = MelreDorTone.Gray, icon = MelreDorIcon.ALERT)
            }
            content.links.isEmpty() -> MelreDorBlockColumn {
                MelreDorStatusText(LegacyCopy.LINKS_EMPTY)
            }
            else -> MelreDorBlockColumn {
                with(LinkListContent(content, pendingRemovalState)) { invoke() }
            }
        }
        // The add-link composer is drawn under every branch above, including when links are
        // unavailable.
        MelreDorBlockColumn {
            with(LinkActionsContent(adding, selectedTargetId, content, selectedLinkType, viewModel, scope)) { invoke() }
        }

        // ── 1b. Everything within reach ──────────────────────────────
        MelreDorSectionTitle("Everything within reach")
        // Idle draws only the actions block, which receives the view model and scope; Loading and
        // Failure replace it with a spinner or a failure block.
        when (val g = graph) {
            LegacyGraphState.Idle -> MelreDorBlockColumn {
                LegacyObjectConnectionsActions(viewModel, scope)
            }
            LegacyGraphState.Loading -> MelreDorLoadingRow()
            is LegacyGraphState.Failure -> MelreDorBlockColumn {
                LegacyLoadFailureBlock(g)
            }
            is LegacyGraphState.Ready -> {
                // The truncation banner is added on top of either branch below, so a truncated
                // result with no nodes shows both the banner and the empty text.
                if (g.truncated) {
                    MelreDorBlockColumn { MelreDorBanner(title = LegacyCopy.GRAPH_TRUNCATED, tone = MelreDorTone.Blue, icon = MelreDorIcon.INFO) }
                }
                if (g.nodes.isEmpty()) {
                    MelreDorBlockColumn { MelreDorStatusText(LegacyCopy.GRAPH_EMPTY) }
                } else {
                    MelreDorBlockColumn { LegacyGraphReadyBlock(g) }
                }
            }
        }

        // ── 2. Documents ─────────────────────────────────────────────
        MelreDorSectionTitle("Attached documents")
        // Same order as the links section: the unavailable banner, then the empty text, then the
        // cards.
        when {
            content.documentsUnavailable -> MelreDorBlockColumn {
                MelreDorBanner(title = LegacyCopy.DOCUMENTS_UNAVAILABLE, tone = MelreDorTone.Gray, icon = MelreDorIcon.ALERT)
            }
            content.documents.isEmpty() -> MelreDorBlockColumn {
                MelreDorStatusText(LegacyCopy.DOCUMENTS_EMPTY)
            }
            else -> MelreDorBlockColumn {
                with(LegacyDocumentCardsBlock(content, pendingRemovalState)) { invoke() }
            }
        }

        // ── 3. People named on this ──────────────────────────────────
        MelreDorSectionTitle("People named on this")
        when {
            content.relationshipsUnavailable -> MelreDorBlockColumn {
                MelreDorBanner(title = LegacyCopy.RELATIONSHIPS_UNAVAILABLE, tone = MelreDorTone.Gray, icon = MelreDorIcon.ALERT)
            }
            content.relationships.isEmpty() -> MelreDorBlockColumn {
                MelreDorStatusText(LegacyCopy.RELATIONSHIPS_EMPTY)
            }
            else -> MelreDorBlockColumn {
                // Relationship cards receive the editing holder rather than the pending-removal
                // one, so this section edits rows instead of removing them.
                with(RelationshipCardsBlock(content, editingState)) { invoke() }
            }
        }

        // ── 4. Message deliveries ────────────────────────────────────
        MelreDorSectionTitle("Messages waiting to be delivered")
        when {
            content.deliveriesUnavailable -> MelreDorBlockColumn {
                MelreDorBanner(title = LegacyCopy.DELIVERIES_UNAVAILABLE, tone = MelreDorTone.Gray, icon = MelreDorIcon.ALERT)
            }
            content.deliveries.isEmpty() -> MelreDorBlockColumn {
                MelreDorStatusText(LegacyCopy.DELIVERIES_EMPTY)
            }
            else -> MelreDorBlockColumn {
                // One shared attempts holder serves every delivery card, together with the view
                // model and scope needed to run their actions.
                with(DeliveriesContent(content, attemptsState, viewModel, scope)) { invoke() }
            }
        }
    }

    // onSave clears editing before launching the update, so the dialog closes at once whatever the
    // update's outcome.
    editing?.let { rel ->
        RelationshipEditDialog(
            relationship = rel,
            onDismiss = { editing = null },
            onSave = { share, priority, scopeLabel ->
                editing = null
                scope.perform(RelationshipUpdateAction(viewModel, rel, share, priority, scopeLabel))
            },
        )
    }

    // it is the captured PendingRemoval; confirm picks the matching action by subtype, and dismiss
    // clears the holder.
    pendingRemoval?.let {
        MelreDorConfirmDialog(
            title = "Remove this?",
            body = "Only the connection goes. Nothing it joins is deleted.",
            confirmLabel = "Remove",
            onConfirm = {
                when (it) {
                    is PendingRemoval.Link ->
                        scope.perform(LinkRemovalAction(viewModel, it))
                    is PendingRemoval.Document ->
                        scope.perform(DocumentUnlinkAction(viewModel, it))
                }
            },
            onDismiss = { pendingRemoval = null },
        )
    }
}

/**
 * Launches in the receiver scope and runs the non-suspending block on Dispatchers.IO. perform
 * itself returns at once with no result, so outcomes reach the screen only through state the block
 * writes.
 */
internal fun CoroutineScope.perform(block: () -> Unit) {
    launch { withContext(Dispatchers.IO) { block() } }
}

// Draws one linked-object entry with its title, subtitle, icon tile and a
// remove button.
@Composable
internal fun LinkCard(
    title: String,
    subtitle: String,
    onRemove: () -> Unit
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                verticalAlignment = Alignment.Top
            ) {
                MelreDorIconTile(
                    icon = MelreDorIcon.LINK,
                    tone = MelreDorTone.Teal
                )
                // The weighted text column takes the width left after the icon tile, so long
                // titles wrap instead of pushing the tile aside.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.ink,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold
                    )
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted
                    )
                }
            }
            // The button calls onRemove directly; any confirmation step has to come from the
            // caller.
            MelreDorButton(
                label = "Remove link",
                onClick = onRemove,
                variant = MelreDorButtonVariant.Secondary
            )
        }
    }
}

// The DocumentCard composable draws one linked document: an icon tile, its role and an
// encrypted note, and a button that detaches the document.
@Composable
internal fun DocumentCard(
    document: LegacyDocumentLinkResponse,
    onRemove: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                MelreDorIconTile(icon = MelreDorIcon.FILE, tone = MelreDorTone.Purple)
                Column(modifier = Modifier.weight(1f)) {
                    // The title is the document's role passed through legacyHumanize.
                    Text(
                        legacyHumanize(document.role),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // This second line is a fixed label; apart from its role, nothing from the
                    // document is shown.
                    Text("Encrypted", color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
                }
            }
            MelreDorButton(label = "Detach document", onClick = onRemove, variant = MelreDorButtonVariant.Secondary)
        }
    }
}

/**
 * Draws one person named on the record: the humanized relationship type, the text from
 * partyDetail, the share when one is set, and a button that calls onEdit.
 */
@Composable
internal fun RelationshipCard(
    relationship: LegacyRelationshipResponse,
    onEdit: () -> Unit,
) {
    MelreDorBlockCard {
        Column(Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
            ) {
                MelreDorIconTile(MelreDorIcon.USERS, MelreDorTone.Blue)
                Column(Modifier.weight(1f)) {
                    Text(
                        legacyHumanize(relationship.relationshipType),
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.SemiBold,
                        color = MelreDorPalette.ink,
                    )
                    Text(
                        partyDetail(relationship),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted,
                    )
                }
                // The share string is shown exactly as stored; nothing is added to it, and the
                // slot is left out when sharePercent is null.
                relationship.sharePercent?.let {
                    Text(
                        it,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                        color = MelreDorPalette.brandTeal,
                    )
                }
            }
            MelreDorButton("Edit share", onClick = onEdit, variant = MelreDorButtonVariant.Secondary)
        }
    }
}

@Composable
internal fun DeliveryCard(
    delivery: LegacyMessageDeliveryResponse,
    attempts: LegacyDeliveryAttemptStateResponse?,
    onMarkDelivered: () -> Unit,
    onMarkUnavailable: () -> Unit,
    onAcknowledge: () -> Unit,
    onExpire: () -> Unit,
    onShowAttempts: () -> Unit,
) {
    // The two flags choose the actions below. A status that is awaiting and not terminal shows all
    // four action buttons; one that is terminal and not awaiting shows only the retry button.
    val terminal = LegacyDeliveryStates.isTerminal(delivery.status)
    val awaiting = LegacyDeliveryStates.isAwaitingDelivery(delivery.status)
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)) {
            Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                // Terminal deliveries get a gray tile and all others a teal one.
                MelreDorIconTile(MelreDorIcon.MAIL, if (terminal) MelreDorTone.Gray else MelreDorTone.Teal)
                Column(Modifier.weight(1f)) {
                    Text(deliveryStatusLabel(delivery.status), style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
                    Text(legacyHumanize(delivery.conditionType), style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
                    // The attempt count line is hidden at zero, so a fresh delivery shows only its
                    // status and condition.
                    if (delivery.attemptCount > 0) {
                        Text("${delivery.attemptCount} attempts so far", style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.muted)
                    }
                }
            }
            if (awaiting) {
                MelreDorButton("Mark as handed over", onMarkDelivered, variant = MelreDorButtonVariant.Secondary)
                MelreDorButton("Couldn't be reached", onMarkUnavailable, variant = MelreDorButtonVariant.Secondary)
            }
            if (!terminal) {
                MelreDorButton("Recipient confirmed receipt", onAcknowledge, variant = MelreDorButtonVariant.Secondary)
                MelreDorButton("Close this delivery", onExpire, variant = MelreDorButtonVariant.Secondary)
            }
            // Always shown, even for terminal deliveries. Because every card shares one attempts
            // holder, the summary belongs to whichever delivery was asked about last.
            MelreDorButton("Show retry state", onShowAttempts, variant = MelreDorButtonVariant.Ghost)
            // Only show the retry summary when it belongs to this delivery
            if (attempts != null && attempts.deliveryId == delivery.id) {
                MelreDorNote(attemptsSummary(attempts))
            }
        }
    }
}

// Edit dialog for a legacy relationship: its confirm and dismiss buttons,
// and the fields for share, order and scope.
@Composable
internal fun RelationshipEditDialog(
    relationship: LegacyRelationshipResponse,
    onDismiss: () -> Unit,
    onSave: (sharePercent: String, priority: String, scope: String) -> Unit,
) {
    // Field state is reset whenever a different relationship is edited.
    var share by remember(relationship.id) { mutableStateOf(relationship.sharePercent.orEmpty()) }
    // A null priority starts as an empty field, and 5 starts as "5"; share and scope likewise
    // start empty when null.
    var priority by remember(relationship.id) { mutableStateOf(relationship.priority?.toString().orEmpty()) }
    var scope by remember(relationship.id) { mutableStateOf(relationship.scope.orEmpty()) }
    // The error message is kept per relationship, so opening a different one starts without a
    // stale error.
    var error by remember(relationship.id) { mutableStateOf<String?>(null) }

    // Confirm first clears the error, then checks only the order field. Share and scope are passed
    // through unchecked.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    error = null
                    val orderError = priority.isNotBlank() && priority.toIntOrNull() == null
                    if (orderError) {
                        // Order fails here when it is not blank and toIntOrNull returns null on
                        // the raw text. For example, "1.5", "abc" and "3000000000" (past the Int
                        // range) all fail, while "" and "12" pass.
                        error = "Order must be a whole number."
                    } else {
                        // All three values are trimmed before saving, so a blank field is sent as
                        // an empty string; the dialog stays open until the caller clears its
                        // state.
                        onSave(share.trim(), priority.trim(), scope.trim())
                    }
                },
            ) { Text("Save changes") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Edit relationship") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.M),
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                // Once set, the validation message stays at the top of the form until the next
                // press of Save changes clears it.
                error?.let { MelreDorBanner(it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
                MelreDorNote("Only the share, order and scope change here. Who is named, and how they are related, is set on the record itself.")
                // The keyboard types only pick the on-screen keyboard; they do not stop other
                // characters from being typed or pasted.
                MelreDorField(
                    label = "Share of this record (%)",
                    value = share,
                    onValueChange = { share = it },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                MelreDorField(
                    label = "Order",
                    value = priority,
                    onValueChange = { priority = it },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
                // Scope is free text with no keyboard hint and no check.
                MelreDorField(label = "Scope", value = scope, onValueChange = { scope = it })
            }
        },
    )
}
