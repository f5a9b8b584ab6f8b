package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

/** Insight graph depth. */
const val GRAPH_DEPTH = 3

/** The connection types offered when adding a connection. */
val LEGACY_CONNECTION_LINK_TYPES: List<String> = listOf(
    "SECURED_BY", "INSURES", "FUNDS", "PAYS_INTO", "HELD_IN",
    "GOVERNS", "SUPERSEDES", "PART_OF", "RELATED_TO",
)

/**
 * Humanize a legacy-object type/kind: `TRUST_ANNEX` -> `Trust Annex`.
 * Underscore runs collapse, empty parts are dropped.
 */
fun legacyHumanize(raw: String): String =
    raw.split('_')
        .filter { it.isNotEmpty() }
        .joinToString(" ") { part ->
            val lower = part.lowercase()
            // Lowercasing first keeps only the initial capital: "TRUST" becomes "Trust".
            lower.replaceFirstChar { it.uppercase() }
        }

/**
 * Validate + assemble a relationship [LegacyRelationshipRequest] for [relationship].
 * Returns `null` when validation fails. [sharePercent], [priority] and [scope] are trimmed here;
 * blank optional fields become `null`. The immutable party identity and the `encryptedNotes`
 * blob are carried through unchanged.
 */
fun legacyRelationshipUpdate(
    relationship: LegacyRelationshipResponse,
    sharePercent: String,
    priority: String,
    scope: String,
): LegacyRelationshipRequest? {
    val sp = sharePercent.trim()
    if (sp.isNotEmpty()) {
        // Parsed only as a check; the trimmed text itself is sent, so "12.50" stays "12.50".
        // Bounds are inclusive, so 0 and 100 pass.
        val v = sp.toDoubleOrNull() ?: return null
        if (v < 0 || v > 100) return null
    }
    val pr = priority.trim()
    if (pr.isNotEmpty()) {
        // A value beyond Int range fails parsing and rejects the whole request, so the later
        // toInt() cannot throw.
        val v = pr.toIntOrNull() ?: return null
        if (v < 0) return null
    }
    // The 64-character limit counts after trimming, so surrounding spaces do not count.
    if (scope.trim().length > 64) return null
    return LegacyRelationshipRequest(
        partyKind = relationship.partyKind,
        partyRef = relationship.partyRef,
        partyLabel = relationship.partyLabel,
        relationshipType = relationship.relationshipType,
        beneficiaryClassScope = scope.trim().ifEmpty { null },
        priority = if (pr.isEmpty()) null else pr.toInt(),
        sharePercent = if (sp.isEmpty()) null else sp,
        effectiveFrom = relationship.effectiveFrom,
        effectiveTo = relationship.effectiveTo,
        encryptedNotes = relationship.encryptedNotes,
    )
}
