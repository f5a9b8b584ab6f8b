/*
 * Holds a grant id, passed to requireUuid at construction, and a revoked flag that defaults to
 * false.
 */
package com.melredor.android.core.continuity

data class LivingShareSummary(
    val grantId: String,
    val isRevoked: Boolean = false,
) {
    init {
        requireUuid("Living share grant id", grantId)
    }
}
