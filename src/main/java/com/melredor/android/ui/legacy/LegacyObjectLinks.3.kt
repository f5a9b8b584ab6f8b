package com.melredor.android.ui.legacy

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorPalette

/** The warm "held in trust" colour. */
private val gold = MelreDorPalette.heldInTrust

@Composable
private fun stateLine(delivery: LegacyMessageDeliveryResponse): String = when (delivery.status) {
    "PENDING" -> stringResource(R.string.legacy_links_state_pending)
    "DELIVERED" -> stringResource(
        R.string.legacy_links_state_delivered,
        dateOf(delivery.deliveredAt),
    )
    "ACKNOWLEDGED" -> stringResource(
        R.string.legacy_links_state_acknowledged,
        dateOf(delivery.deliveredAt),
        dateOf(delivery.acknowledgedAt),
    )
    "UNDELIVERABLE" -> stringResource(R.string.legacy_links_state_undeliverable)
    "RECIPIENT_UNAVAILABLE" -> stringResource(R.string.legacy_links_state_unavailable)
    "EXPIRED" -> stringResource(R.string.legacy_links_state_expired)
    "REVOKED" -> stringResource(R.string.legacy_links_state_revoked)
    // A missing status has its own text. Unlisted values are humanised, so new statuses still read
    // sensibly.
    null -> stringResource(R.string.legacy_links_state_unreported)
    else -> stringResource(R.string.legacy_links_state_other, LegacyTaxonomy.humanise(delivery.status))
}

/**
 * Only delivered or acknowledged statuses use ink. A null status and any status not listed fall to
 * muted.
 */
private fun stateColour(status: String?): Color = when (status) {
    "DELIVERED", "ACKNOWLEDGED" -> MelreDorPalette.ink
    "UNDELIVERABLE", "EXPIRED" -> MelreDorPalette.error
    else -> MelreDorPalette.muted
}

@Composable
private fun retryLine(delivery: LegacyMessageDeliveryResponse, maxAttempts: Int?): String? {
    // Null means no retry line at all, for a delivery with no attempts yet.
    if (delivery.attemptCount <= 0) return null
    // A zero or negative limit counts as unknown, so the line never reads like "attempt 3 of 0".
    val attempts = if (maxAttempts != null && maxAttempts > 0) {
        stringResource(R.string.legacy_links_attempt_of, delivery.attemptCount, maxAttempts)
    } else {
        stringResource(R.string.legacy_links_attempt_unknown_limit, delivery.attemptCount)
    }
    val next = delivery.nextAttemptAt
        ?.let { stringResource(R.string.legacy_links_next_attempt, dateOf(it)) }
        .orEmpty()
    // The two parts are joined with no separator, so any spacing must live in the next-attempt
    // string. That part is empty when no next attempt is set.
    return attempts + next
}

@Composable
private fun conditionLine(delivery: LegacyMessageDeliveryResponse): String = when (delivery.conditionType) {
    "ON_DATE" -> stringResource(R.string.legacy_links_condition_on_date, delivery.scheduledFor ?: stringResource(R.string.legacy_links_date_missing))
    "ON_DEATH" -> stringResource(R.string.legacy_links_condition_on_death)
    "ON_MILESTONE" -> stringResource(R.string.legacy_links_condition_milestone)
    "IMMEDIATE" -> stringResource(R.string.legacy_links_condition_immediate)
    else -> LegacyTaxonomy.humanise(delivery.conditionType)
}

/** Shows just the date part of an ISO timestamp, or a dash when there is none. */
private fun dateOf(timestamp: String?): String = timestamp?.substringBefore('T') ?: "—"
