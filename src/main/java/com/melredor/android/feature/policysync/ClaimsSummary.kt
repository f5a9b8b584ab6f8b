/*
 * Holds the counts from summarizeClaims; claimsLoaded is false when it was given an empty claim
 * map.
 */
package com.melredor.android.feature.policysync

data class ClaimsSummary(
    val totalPolicies: Int,
    val policiesWithClaims: Int,
    val openClaims: Int,
    val claimsLoaded: Boolean = true
)
