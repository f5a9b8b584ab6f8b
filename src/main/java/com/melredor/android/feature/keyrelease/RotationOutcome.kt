package com.melredor.android.feature.keyrelease

/**
 * Outcome of a recovery-key rotation.
 *
 * [released]    — the new grant's release results.
 * [closed]      — envelopes this rotation closed.
 * [stillOpen]   — envelopes that remain open after this rotation.
 */
data class RotationOutcome(
    val released: ReleaseOutcome,
    val closed: List<String>,
    val stillOpen: List<String>,
) {
    /** True only when no envelope is left open. */
    val fullyRotated: Boolean get() = stillOpen.isEmpty()
}
