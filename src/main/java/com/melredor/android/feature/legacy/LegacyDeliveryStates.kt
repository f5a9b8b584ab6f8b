package com.melredor.android.feature.legacy

/**
 * Delivery status vocabulary. Status fields are carried as raw strings;
 * these helpers classify them.
 */
object LegacyDeliveryStates {
    const val PENDING = "PENDING"
    const val ACKNOWLEDGED = "ACKNOWLEDGED"
    const val REVOKED = "REVOKED"
    const val EXPIRED = "EXPIRED"
    const val UNDELIVERABLE = "UNDELIVERABLE"

    // The recipient could not be reached; not terminal, still awaiting delivery.
    const val RECIPIENT_UNAVAILABLE = "RECIPIENT_UNAVAILABLE"

    /**
     * Matching is exact and case-sensitive, so any other spelling is not terminal.
     */
    fun isTerminal(status: String?): Boolean = when (status) {
        ACKNOWLEDGED, REVOKED, EXPIRED, UNDELIVERABLE -> true
        // PENDING, RECIPIENT_UNAVAILABLE, or an unknown code: not terminal.
        else -> false
    }

    /**
     * A null or unknown status is neither terminal nor awaiting here.
     */
    fun isAwaitingDelivery(status: String?): Boolean =
        status == PENDING || status == RECIPIENT_UNAVAILABLE
}
