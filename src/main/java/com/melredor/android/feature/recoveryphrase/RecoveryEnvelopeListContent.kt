/*
 * Loaded list state that splits envelope metadata into active and revoked lists by status.
 */
package com.melredor.android.feature.recoveryphrase

data class RecoveryEnvelopeListContent(
    val envelopes: List<RecoveryEnvelopeMetadata> = emptyList(),
    val revokingId: String? = null,
    val message: String? = null,
) : RecoveryEnvelopeListState {
    val active: List<RecoveryEnvelopeMetadata> get() = envelopes.filter { it.isActive }
    /**
     * Recomputed on each read with the same predicate as active, so the two lists always partition
     * envelopes.
     */
    val revoked: List<RecoveryEnvelopeMetadata> get() = envelopes.filterNot { it.isActive }
    val isEmpty: Boolean get() = envelopes.isEmpty()

    /** True when exactly one active envelope remains. */
    val lastWayBackIn: Boolean get() = active.size == 1
}
