/*
 * Loads and edits one record's connections: its links, documents, relationships and deliveries,
 * other records it can be linked to, a connection graph and the retry state of a delivery. Each
 * kind of state lives in a read-only property and is pushed out through a matching callback by an
 * emit helper, which sets the property first and then calls the callback. Every edit goes through
 * perform, which reports Working, then Done or Failed, and reloads everything with load on
 * success. Repository calls return their ApiResult directly and run one after another.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyDeliveryAcknowledgementRequest
import com.melredor.android.feature.legacy.LegacyDeliveryAttemptStateResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyRelationshipRequest

/**
 * objectId names the record whose connections are shown; each callback defaults to a no-op, so a
 * caller may read the properties instead.
 */
class LegacyObjectConnectionsViewModel(
    private val objectId: String,
    private val repository: LegacyObjectRepository,
    private val onStateChange: (LegacyObjectConnectionsState) -> Unit = {},
    private val onGraphChange: (LegacyGraphState) -> Unit = {},
    private val onActionChange: (LegacyActionProgress) -> Unit = {},
    private val onAttemptsChange: (LegacyDeliveryAttemptStateResponse?) -> Unit = {},
) {
    // Stays Loading until load finishes, which leaves either Content or Error.
    var state: LegacyObjectConnectionsState = LegacyObjectConnectionsState.Loading
        private set

    // The four per-record fetches are independent: a failure only sets that part's unavailable
    // flag and the next fetch still runs, so a partly loaded record still reaches Content.
    fun load() {
        emitState(LegacyObjectConnectionsState.Loading)
        emitAction(LegacyActionProgress.Idle)
        // Immutable snapshot rebuilt with copy after each fetch, so every result is folded in
        // before any state is emitted.
        var snapshot = LegacyConnectionsSnapshot()

        when (val result = repository.objectLinks(objectId)) {
            is ApiResult.Success -> snapshot = snapshot.copy(links = result.value)
            is ApiResult.Failure -> snapshot = snapshot.copy(linksUnavailable = true)
        }
        when (val result = repository.documents(objectId)) {
            is ApiResult.Success -> snapshot = snapshot.copy(documents = result.value)
            is ApiResult.Failure -> snapshot = snapshot.copy(documentsUnavailable = true)
        }
        when (val result = repository.relationships(objectId)) {
            is ApiResult.Success -> snapshot = snapshot.copy(relationships = result.value)
            is ApiResult.Failure -> snapshot = snapshot.copy(relationshipsUnavailable = true)
        }
        when (val result = repository.deliveries(objectId)) {
            is ApiResult.Success -> snapshot = snapshot.copy(deliveries = result.value)
            is ApiResult.Failure -> snapshot = snapshot.copy(deliveriesUnavailable = true)
        }
        // Link targets leave out this record itself and are labelled from their type key, for
        // example PAYS_INTO becomes Pays Into. They are sorted by lowercase label. A failure here
        // gives an empty list and sets no unavailable flag.
        when (val result = repository.list()) {
            is ApiResult.Success -> snapshot = snapshot.copy(
                linkable = result.value
                    .filter { it.id != objectId }
                    .map { LegacyLinkTarget(it.id, legacyHumanize(it.typeKey)) }
                    .sortedBy { it.label.lowercase() },
            )
            is ApiResult.Failure -> snapshot = snapshot.copy(linkable = emptyList())
        }

        // Error is chosen only when the snapshot reports itself fully unavailable; any other mix
        // of failures still emits Content.
        if (snapshot.isFullyUnavailable) {
            emitState(
                LegacyObjectConnectionsState.Error("We couldn't load this record's connections."),
            )
        } else {
            emitState(LegacyObjectConnectionsState.Content(snapshot))
        }
    }

    var graph: LegacyGraphState = LegacyGraphState.Idle
        private set

    // Asks the repository for the graph three steps out. The root record is dropped, and the rest
    // is ordered by distance, nearest first; sortedBy is stable, so equal distances keep the
    // repository's order.
    fun loadGraph() {
        emitGraph(LegacyGraphState.Loading)
        when (val result = repository.objectGraph(objectId, 3)) {
            is ApiResult.Success -> emitGraph(
                LegacyGraphState.Ready(
                    truncated = result.value.truncated,
                    nodes = result.value.nodes
                        .filter { it.objectId != objectId }
                        .sortedBy { it.distance }
                        .map {
                            // A null or blank type key gets the fixed fallback label; any other
                            // key is humanized.
                            LegacyGraphNodeView(
                                id = it.objectId,
                                label = it.typeKey
                                    ?.takeIf { key -> key.isNotBlank() }
                                    ?.let(::legacyHumanize)
                                    ?: "A record you can no longer open",
                                distance = it.distance,
                            )
                        },
                ),
            )
            is ApiResult.Failure -> emitGraph(
                LegacyGraphState.Failure("We couldn't walk the connections."),
            )
        }
    }

    var action: LegacyActionProgress = LegacyActionProgress.Idle
        private set

    // A blank target, a link to the record itself or a type outside LEGACY_CONNECTION_LINK_TYPES
    // fails at once, with no repository call and no Working state.
    fun addLink(targetObjectId: String, linkType: String) {
        if (targetObjectId.isBlank() ||
            targetObjectId == objectId ||
            linkType !in LEGACY_CONNECTION_LINK_TYPES
        ) {
            emitAction(LegacyActionProgress.Failed("Pick a different record and a relationship type."))
            return
        }
        perform("Records linked.", "We couldn't create that link.") {
            repository.addObjectLink(
                objectId,
                LegacyObjectLinkRequest(targetObjectId, linkType),
            )
        }
    }

    // Removes the link by its own id, not by the target record's id.
    fun removeLink(linkId: String) = perform(
        "Link removed. Both records are untouched.",
        "We couldn't remove that link.",
    ) { repository.removeObjectLink(linkId) }

    // Removes only the document link; the message says the file itself is left alone.
    fun unlinkDocument(linkId: String) = perform(
        "Document detached. The file itself is untouched.",
        "We couldn't detach that document.",
    ) { repository.removeDocumentLink(linkId) }

    fun updateRelationship(
        relationship: LegacyRelationshipResponse,
        sharePercent: String,
        priority: String,
        scope: String,
    ) {
        // Null means the edited fields failed validation, so nothing is sent.
        val update = legacyRelationshipUpdate(relationship, sharePercent, priority, scope)
        if (update == null) {
            emitAction(
                LegacyActionProgress.Failed("A share is 0 to 100, and the order must not be negative."),
            )
            return
        }
        perform("Share updated.", "We couldn't save that share.") {
            repository.updateRelationship(relationship.id, update)
        }
    }

    fun markDelivered(deliveryId: String) = perform(
        "Marked as handed over.",
        "We couldn't record that.",
    ) { repository.markDelivered(deliveryId) }

    // The acknowledgement carries the delivery's own recipientRef, so the caller passes the whole
    // delivery rather than just its id.
    fun acknowledge(delivery: LegacyMessageDeliveryResponse) = perform(
        "Receipt recorded.",
        "We couldn't record that.",
    ) {
        repository.acknowledgeDelivery(
            delivery.id,
            LegacyDeliveryAcknowledgementRequest(delivery.recipientRef),
        )
    }

    fun markUnavailable(deliveryId: String) = perform(
        "Recorded as unreachable. A retry is scheduled.",
        "We couldn't record that.",
    ) { repository.markRecipientUnavailable(deliveryId) }

    fun expire(deliveryId: String) = perform(
        "Delivery closed.",
        "We couldn't record that.",
    ) { repository.expireDelivery(deliveryId) }

    var attempts: LegacyDeliveryAttemptStateResponse? = null
        private set

    // Clears the attempts first so an earlier delivery's state is not shown. A failure is reported
    // through the action channel, and attempts stays null.
    fun loadAttempts(deliveryId: String) {
        emitAttempts(null)
        when (val result = repository.deliveryAttempts(deliveryId)) {
            is ApiResult.Success -> emitAttempts(result.value)
            is ApiResult.Failure -> emitAction(LegacyActionProgress.Failed("We couldn't read the retry state."))
        }
    }

    // Only whether the call returns Success or Failure matters; its value is ignored. After a
    // success the whole screen reloads through load, so the lists show the change.
    private fun perform(
        success: String,
        failure: String,
        call: () -> ApiResult<*>,
    ) {
        emitAction(LegacyActionProgress.Working)
        when (call()) {
            is ApiResult.Success -> {
                emitAction(LegacyActionProgress.Done(success))
                load()
            }
            is ApiResult.Failure -> emitAction(LegacyActionProgress.Failed(failure))
        }
    }

    // State is assigned before the callback runs, so a callback that reads the property sees the
    // new value; the three emit helpers below keep the same order.
    private fun emitState(next: LegacyObjectConnectionsState) {
        state = next
        onStateChange(next)
    }

    private fun emitGraph(next: LegacyGraphState) {
        graph = next
        onGraphChange(next)
    }

    private fun emitAction(next: LegacyActionProgress) {
        action = next
        onActionChange(next)
    }

    private fun emitAttempts(next: LegacyDeliveryAttemptStateResponse?) {
        attempts = next
        onAttemptsChange(next)
    }
}

/** Insight graph depth. */
const val GRAPH_DEPTH = 3

/** The connection types offered when adding a connection. */
val LEGACY_CONNECTION_LINK_TYPES: List<String> = listOf(
    "SECURED_BY", "INSURES", "FUNDS", "PAYS_INTO", "HELD_IN",
    "GOVERNS", "SUPERSEDES", "PART_OF", "RELATED_TO",
)

/**
 * Humanize a legacy-object type/kind: `TRUST_ANNEX` -> `Trust Annex`.
 * Underscore runs collapse, empty parts are dropped.
 */
fun legacyHumanize(raw: String): String =
    raw.split('_')
        .filter { it.isNotEmpty() }
        .joinToString(" ") { part ->
            val lower = part.lowercase()
            // Each part is lowercased first, so only its first letter ends up upper case:
            // __trust__ANNEX splits into trust and ANNEX and becomes Trust Annex.
            lower.replaceFirstChar { it.uppercase() }
        }

/**
 * Validate + assemble a relationship [LegacyRelationshipRequest] for [relationship].
 * Returns `null` when validation fails. [sharePercent], [priority] and [scope] are trimmed here;
 * blank optional fields become `null`. The immutable party identity and the `encryptedNotes`
 * blob are carried through unchanged.
 */
fun legacyRelationshipUpdate(
    relationship: LegacyRelationshipResponse,
    sharePercent: String,
    priority: String,
    scope: String,
): LegacyRelationshipRequest? {
    // An empty share is allowed and becomes null. Otherwise it must parse as a number from 0 to
    // 100 inclusive, so 100 passes and 100.5 or abc return null. The trimmed text is sent, not the
    // parsed number.
    val sp = sharePercent.trim()
    if (sp.isNotEmpty()) {
        val v = sp.toDoubleOrNull() ?: return null
        if (v < 0 || v > 100) return null
    }
    val pr = priority.trim()
    if (pr.isNotEmpty()) {
        // Priority must be a whole number of zero or more: 3 passes, while -1 and 3.0 both return
        // null.
        val v = pr.toIntOrNull() ?: return null
        if (v < 0) return null
    }
    // Scope is measured after trimming, so 64 characters pass and 65 fail; surrounding spaces do
    // not count.
    if (scope.trim().length > 64) return null
    // Calling pr.toInt here cannot throw, because a non-empty pr already parsed as an Int above.
    // The party fields, relationship type and effective dates come from the existing relationship,
    // so this edit never changes them.
    return LegacyRelationshipRequest(
        partyKind = relationship.partyKind,
        partyRef = relationship.partyRef,
        partyLabel = relationship.partyLabel,
        relationshipType = relationship.relationshipType,
        scope = scope.trim().ifEmpty { null },
        priority = if (pr.isEmpty()) null else pr.toInt(),
        sharePercent = if (sp.isEmpty()) null else sp,
        effectiveFrom = relationship.effectiveFrom,
        effectiveTo = relationship.effectiveTo,
        encryptedNotes = relationship.encryptedNotes,
    )
}
