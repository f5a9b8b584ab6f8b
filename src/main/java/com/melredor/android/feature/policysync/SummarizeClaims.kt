package com.melredor.android.feature.policysync

/**
 * Builds a summary from the policy list and per-policy claim history.
 * Claims without a status are counted as open.
 */
fun summarizeClaims(policies: List<PolicyDTO>, claimsByPolicyId: Map<String, List<ClaimStatusDTO>>): ClaimsSummary {
    var policiesWithClaims = 0
    var openClaims = 0
    for (policy in policies) {
        // A policy with no entry in the map counts as having no claims.
        val claims = claimsByPolicyId[policy.id].orEmpty()
        if (claims.isNotEmpty()) policiesWithClaims++
        openClaims += claims.count { claim ->
            when (claim.status?.uppercase()) {
                "OPEN", "FILED", "PENDING" -> true
                // Status matching ignores case, and a missing status counts as open.
                null -> true
                else -> false
            }
        }
    }
    // An empty map gives claimsLoaded false even when policies exist, so zero counts may mean
    // claims were never loaded.
    return ClaimsSummary(
        totalPolicies = policies.size,
        policiesWithClaims = policiesWithClaims,
        openClaims = openClaims,
        claimsLoaded = claimsByPolicyId.isNotEmpty()
    )
}
