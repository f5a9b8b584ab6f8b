package com.melredor.android.feature.founder

/**
 * A plan is live until somebody revokes it: a non-blank revokedAt or a
 * REVOKED status both count as revoked.
 */
val FounderPlan.isActivePlan: Boolean
    get() = revokedAt.isNullOrBlank() && !status.equals("REVOKED", ignoreCase = true)
