package com.melredor.android.feature.portal

/**
 * Checklist of forms and documents a nominee needs to file a claim.
 */
data class PortalClaimKit(
    val forms: List<String>,
    val documents: List<String>,
)

/**
 * Builds the checklist for one claim from its insurer, policy number and required
 * documents. Falls back to a standard document set when none are listed.
 */
fun buildClaimsKit(claim: ClaimDTO): PortalClaimKit {
    val provider = claim.provider?.trim().orEmpty()
    /**
     * A blank provider becomes the generic form. A null or blank policy number gives "Policy
     * reference form".
     */
    val forms = listOf(
        if (provider.isBlank()) "Generic insurer form" else provider,
        "Policy ${claim.policyNumber?.trim().orEmpty().ifBlank { "reference form" }}"
            .let { if (claim.policyNumber.isNullOrBlank()) "Policy reference form" else it },
        "Nominee identity verification",
    )

    /**
     * Blank entries are dropped. If none remain, the three standard documents are used.
     */
    val required = claim.requiredDocuments
        .map(String::trim)
        .filter(String::isNotBlank)
        .ifEmpty { listOf("Death certificate", "Nominee ID", "Policy schedule") }

    return PortalClaimKit(forms = forms, documents = required)
}
