package com.melredor.android.feature.willbuilder

import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy

/**
 * The checker's read model: this will's bequests joined against the vault's
 * objects + their succession claims.
 */
object BequestMap {

    /** Relationship types that count as succession claims on an object. */
    val SUCCESSION_TYPES = setOf(
        "BENEFICIARY", "NOMINEE", "SUCCESSOR", "TRUSTEE", "CO_OWNER",
    )

    data class ObjectClaims(
        val obj: LegacyObjectResponse,
        /** Succession-grade claims on this object (relationship rows). */
        val claims: List<LegacyRelationshipResponse>,
        /** Summed BENEFICIARY sharePercent; null = unspecified shares. */
        val beneficiarySharePct: Double?,
        val bequests: List<WillBequest>,
    )

    /**
     * This name shadows Kotlin's Map inside the object, so build spells out
     * kotlin.collections.Map.
     */
    data class Map(
        /** Assets with at least one succession claim. */
        val assigned: List<ObjectClaims>,
        /** Assets with no succession claim. */
        val unassigned: List<ObjectClaims>,
        /** Liabilities in the vault. */
        val liabilities: List<ObjectClaims>,
        /** Bequests pointing at an objectId that isn't in the vault. */
        val dangling: List<WillBequest>,
        /** Bequests with no objectId. */
        val unlinked: List<WillBequest>,
        /** Assigned assets whose BENEFICIARY shares don't sum to 100. */
        val shareMismatches: List<ObjectClaims>,
        /** Assigned assets with a nominee but no beneficiary. */
        val nomineeWithoutBeneficiary: List<ObjectClaims>,
    )

    /**
     * Sums such as 33.33 + 33.33 + 33.34 may not come out as exactly 100.0 in floating point, so
     * rounding to two decimals first lets the exact comparison with WHOLE hold.
     */
    private const val ROUNDING = 100.0
    private const val WHOLE = 100.0

    fun build(
        objects: List<LegacyObjectResponse>,
        relationshipsByObjectId: kotlin.collections.Map<String, List<LegacyRelationshipResponse>>,
        bequests: List<WillBequest>,
    ): Map {
        val known = objects.mapTo(LinkedHashSet()) { it.id }
        val rows = objects.map { o ->
            val claims = (relationshipsByObjectId[o.id] ?: emptyList())
                .filter { it.relationshipType in SUCCESSION_TYPES }
            ObjectClaims(
                obj = o,
                claims = claims,
                beneficiarySharePct = beneficiaryShare(claims),
                bequests = bequests.filter { it.objectId == o.id },
            )
        }

        // Rows whose family kind is neither ASSET nor LIABILITY land in no list, and their
        // bequests count as neither dangling nor unlinked.
        val assets = rows.filter { LegacyTaxonomy.familyKind(it.obj.family) == LegacyTaxonomy.FamilyKind.ASSET }
        val assigned = assets.filter { it.claims.isNotEmpty() }

        // A null share sum means unspecified shares and is never reported as a mismatch.
        return Map(
            assigned = assigned,
            unassigned = assets.filter { it.claims.isEmpty() },
            liabilities = rows.filter {
                LegacyTaxonomy.familyKind(it.obj.family) == LegacyTaxonomy.FamilyKind.LIABILITY
            },
            dangling = bequests.filter {
                // Blank ids go to unlinked instead, so the two lists never overlap.
                it.objectId.isNotBlank() && it.objectId !in known
            },
            unlinked = bequests.filter { it.objectId.isBlank() },
            shareMismatches = assigned.filter { row ->
                row.beneficiarySharePct != null &&
                    row.beneficiarySharePct != WHOLE
            },
            nomineeWithoutBeneficiary = assigned.filter { row ->
                row.claims.any { it.relationshipType == "NOMINEE" } &&
                    row.claims.none { it.relationshipType == "BENEFICIARY" }
            },
        )
    }

    /** Sum of numeric BENEFICIARY shares; null when none declares one. */
    private fun beneficiaryShare(claims: List<LegacyRelationshipResponse>): Double? {
        // Missing or non-numeric shares are skipped, so shares of 50 and blank sum to 50 and count
        // as a mismatch.
        val shares = claims
            .filter { it.relationshipType == "BENEFICIARY" }
            .mapNotNull { it.sharePercent?.trim()?.toDoubleOrNull() }
        // Rounded to two decimal places.
        return if (shares.isEmpty()) null
        else Math.round(shares.sum() * ROUNDING) / ROUNDING
    }
}
