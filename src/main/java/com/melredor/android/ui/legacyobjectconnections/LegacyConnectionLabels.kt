/*
 * Turns legacy connection responses into short display strings: a link endpoint's label is looked
 * up among the snapshot's linkable records, trying the target first and then the source, and the
 * party, status and attempt helpers join their pieces with " · ".
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyDeliveryAttemptStateResponse
import com.melredor.android.feature.legacy.LegacyObjectLinkResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

/** A friendly name for a link endpoint, from the loaded records, or a plain fallback. */
internal fun targetLabel(link: LegacyObjectLinkResponse, snapshot: LegacyConnectionsSnapshot): String =
    snapshot.linkable.firstOrNull { it.id == link.targetObjectId }?.label
        ?: snapshot.linkable.firstOrNull { it.id == link.sourceObjectId }?.label
        ?: "A record you can no longer open"

/** "executor · Doctor's statement · order 1" */
internal fun partyDetail(relationship: LegacyRelationshipResponse): String {
    val parts = mutableListOf(legacyHumanize(relationship.partyKind))
    // A null or empty scope adds nothing.
    relationship.scope?.takeIf(String::isNotEmpty)?.let { parts.add(it) }
    relationship.priority?.let { parts.add("order $it") }
    return parts.joinToString(" · ")
}

/**
 * Input is trimmed and uppercased, so " pending " maps to "Waiting on its condition"; null or
 * blank gives "Status unknown".
 */
internal fun deliveryStatusLabel(status: String?): String = when (val value = status?.trim()?.uppercase() ?: "") {
    "" -> "Status unknown"
    "PENDING" -> "Waiting on its condition"
    "DELIVERED" -> "Delivered, not yet acknowledged"
    "ACKNOWLEDGED" -> "Acknowledged by the recipient"
    "RECIPIENT_UNAVAILABLE" -> "Could not be reached — retrying"
    "UNDELIVERABLE" -> "Undeliverable — retries used up"
    "EXPIRED" -> "The window closed"
    "REVOKED" -> "Withdrawn by you"
    else -> "A newer status this app doesn't know ($value)"
}

internal fun attemptsSummary(attempts: LegacyDeliveryAttemptStateResponse): String {
    val parts = mutableListOf("${attempts.attemptCount} attempts so far")
    // A maxAttempts of zero or less omits the remaining count; otherwise overshoot clamps to zero,
    // e.g. max 3 with 5 attempts gives "0 left".
    val remaining = if (attempts.maxAttempts > 0) (attempts.maxAttempts - attempts.attemptCount).coerceAtLeast(0) else null
    remaining?.let { parts.add("$it left") }
    // Only the first ten characters of the timestamp are shown.
    attempts.nextAttemptAt?.takeIf(String::isNotEmpty)?.let { parts.add("next on ${it.take(10)}") }
    return parts.joinToString(" · ")
}
