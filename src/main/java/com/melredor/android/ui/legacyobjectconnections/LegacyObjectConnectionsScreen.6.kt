/*
 * Renders one legacy message delivery as a card: a header with an icon tile, status label,
 * condition and attempt count, then action buttons chosen by the delivery's status, then an
 * optional retry summary. The caller passes in the delivery, the most recently fetched attempt
 * state, which may belong to another delivery, and a callback for each action. The card keeps no
 * state and only reports clicks. Status strings become labels through deliveryStatusLabel, and
 * attemptsSummary flattens the attempt state into one line.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.melredor.android.feature.legacy.LegacyDeliveryAttemptStateResponse
import com.melredor.android.feature.legacy.LegacyDeliveryStates
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
private fun DeliveryCard(
    delivery: LegacyMessageDeliveryResponse,
    attempts: LegacyDeliveryAttemptStateResponse?,
    onMarkDelivered: () -> Unit,
    onMarkUnavailable: () -> Unit,
    onAcknowledge: () -> Unit,
    onExpire: () -> Unit,
    onShowAttempts: () -> Unit,
) {
    // Both flags come from LegacyDeliveryStates and decide which buttons appear below, so a change
    // to how states are classified there changes this card's actions.
    val terminal = LegacyDeliveryStates.isTerminal(delivery.status)
    val awaiting = LegacyDeliveryStates.isAwaitingDelivery(delivery.status)
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s)) {
            Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                // Terminal deliveries get a gray tile and all other deliveries get a teal one.
                MelreDorIconTile(MelreDorIcon.MAIL, if (terminal) MelreDorTone.Gray else MelreDorTone.Teal)
                Column(Modifier.weight(1f)) {
                    Text(deliveryStatusLabel(delivery.status), style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
                    Text(delivery.conditionType.legacyHumanize(), style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
                    if (delivery.attemptCount > 0) {
                        Text("${delivery.attemptCount} attempts so far", style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.muted)
                    }
                }
            }
            // Hand-over and unreachable actions appear only while the delivery awaits delivery,
            // but acknowledge and close appear whenever it is not terminal. A status that is
            // awaiting and not terminal therefore shows all four buttons.
            if (awaiting) {
                MelreDorButton("Mark as handed over", onMarkDelivered, variant = MelreDorButtonVariant.Secondary)
                MelreDorButton("Couldn't be reached", onMarkUnavailable, variant = MelreDorButtonVariant.Secondary)
            }
            if (!terminal) {
                MelreDorButton("Recipient confirmed receipt", onAcknowledge, variant = MelreDorButtonVariant.Secondary)
                MelreDorButton("Close this delivery", onExpire, variant = MelreDorButtonVariant.Secondary)
            }
            // This button appears in every state. Whatever it fetches comes back through the
            // attempts parameter and shows up in the note below.
            MelreDorButton("Show retry state", onShowAttempts, variant = MelreDorButtonVariant.Ghost)
            // Only show the retry summary when it belongs to this delivery
            if (attempts != null && attempts.deliveryId == delivery.id) {
                MelreDorNote(attemptsSummary(attempts))
            }
        }
    }
}

/**
 * Known states get fixed wording. Any other string falls back to itself with its first character
 * uppercased, so "archived" becomes "Archived" and an empty status stays empty.
 */
private fun deliveryStatusLabel(status: String): String = when (status) {
    LegacyDeliveryStates.SCHEDULED -> "Scheduled"
    LegacyDeliveryStates.PENDING -> "In progress"
    LegacyDeliveryStates.ESCROWED -> "Being delivered"
    LegacyDeliveryStates.DELIVERED -> "Handed over"
    LegacyDeliveryStates.UNAVAILABLE -> "Couldn't be reached"
    LegacyDeliveryStates.EXPIRED -> "Closed"
    LegacyDeliveryStates.DELIVERY_ACKNOWLEDGED -> "Confirmed by recipient"
    else -> status.replaceFirstChar { it.uppercase() }
}

private fun attemptsSummary(attempts: LegacyDeliveryAttemptStateResponse): String {
    val parts = mutableListOf<String>()
    parts.add(attempts.status.replaceFirstChar { it.uppercase() })
    if (attempts.nextAttemptAt != null) {
        // This replaces every "T" with a space and keeps the first 16 characters. An ISO-8601
        // timestamp is thus cut to date, hour and minute, and its seconds and zone are dropped.
        parts.add("Next attempt: ${attempts.nextAttemptAt.replace("T", " ").take(16)}")
    }
    if (attempts.lastFailureReason != null) {
        parts.add(attempts.lastFailureReason)
    }
    // Status is always the first part, so with neither optional field present the summary is just
    // the capitalised status, with no separator.
    return parts.joinToString(" \u00b7 ")
}
