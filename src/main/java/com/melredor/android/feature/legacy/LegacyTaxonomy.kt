package com.melredor.android.feature.legacy

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.platformconfig.RuntimeAssetCatalog

/**
 * Client-side mirror of the life-area taxonomy, used for grouping and gating.
 *
 * Per-category type membership is resolved by matching each definition's `keyCategory`
 * (never hard-coded).
 */
internal object LegacyTaxonomy {

    /** Display order of families; families not listed here sort last. */
    private val FAMILY_ORDER = listOf(
        "FINANCIAL_ASSET",
        "PHYSICAL_ASSET",
        "BUSINESS_ASSET",
        "DIGITAL_ASSET",
        "LIABILITY",
        "LEGAL_RECORD",
        "DOCUMENT_RECORD",
        "INSTRUCTION",
        "EMERGENCY_RECORD",
        "MESSAGE",
        "MEMORY",
    )

    /** Upper-cased ids of all vault categories, sorted. */
    val KNOWN_REVEAL_CATEGORIES: Set<String> =
        VaultCategory.entries.map { it.id.uppercase() }.toSortedSet()

    /** A life-area category with the families and type labels of its loaded definitions. */
    data class Category(
        val id: String,
        val label: String,
        val families: List<String>,
        val typeLabels: List<String>,
    ) {
        val coverage: String
            get() = if (typeLabels.isEmpty()) "No types loaded" else typeLabels.joinToString(", ")
    }

    enum class FamilyKind { ASSET, LIABILITY, RECORD }

    /**
     * Null is never known; input is trimmed and upper-cased before lookup.
     */
    fun isKnownRevealCategory(category: String?): Boolean =
        category != null && KNOWN_REVEAL_CATEGORIES.contains(category.trim().uppercase())

    /** One category per known reveal category, composed from the loaded type definitions; categories without types are kept. */
    fun categories(definitions: List<LegacyTypeDefinitionDto>): List<Category> {
        // Keys are trimmed and upper-cased to match KNOWN_REVEAL_CATEGORIES; definitions whose
        // category is not known never appear in the result.
        val byCategory = definitions.groupBy { it.keyCategory.trim().uppercase() }
        // Yields one entry per known category, in sorted id order, including categories with no
        // types.
        return KNOWN_REVEAL_CATEGORIES.map { id ->
            val types = byCategory[id].orEmpty().sortedBy { it.label }
            Category(
                id = id,
                label = humanise(id),
                families = types.map { it.family }.distinct().sorted(),
                typeLabels = types.map { it.label },
            )
        }
    }

    /** The families present in the loaded types, ordered for display. */
    fun families(definitions: List<LegacyTypeDefinitionDto>): List<String> =
        definitions.map { it.family }.distinct().sortedBy { familyRank(it) }

    /** Only definitions the asset catalog can create are offered. */
    fun createableDefinitions(
        definitions: List<LegacyTypeDefinitionDto>,
        assetCatalog: RuntimeAssetCatalog,
    ): List<LegacyTypeDefinitionDto> =
        definitions.filter { assetCatalog.canCreate(it.typeKey) }

    private fun familyRank(family: String): Int {
        val index = FAMILY_ORDER.indexOf(family)
        // Unlisted families share the last rank; sortedBy is stable, so they keep first-seen order
        // among themselves.
        return if (index >= 0) index else FAMILY_ORDER.size
    }

    /** Families among the loaded types that no existing object covers. */
    fun uncoveredFamilies(definitions: List<LegacyTypeDefinitionDto>, objects: List<LegacyObjectResponse>): List<String> {
        // Families match by exact string here, with no trimming or case folding.
        val registered = objects.map { it.family }.toSet()
        return families(definitions).filterNot { registered.contains(it) }
    }

    /**
     * Any family not listed here, including unknown ones, counts as a record.
     */
    fun familyKind(family: String): FamilyKind = when (family) {
        "FINANCIAL_ASSET", "PHYSICAL_ASSET", "DIGITAL_ASSET", "BUSINESS_ASSET" -> FamilyKind.ASSET
        "LIABILITY" -> FamilyKind.LIABILITY
        else -> FamilyKind.RECORD
    }

    /** Plain-language family label; unknown families are humanised. */
    fun familyLabel(family: String): String = when (family) {
        "FINANCIAL_ASSET" -> "Money and accounts"
        "PHYSICAL_ASSET" -> "Physical things"
        "BUSINESS_ASSET" -> "Business"
        "DIGITAL_ASSET" -> "Digital life"
        "LIABILITY" -> "What is owed"
        "LEGAL_RECORD" -> "Legal records"
        "DOCUMENT_RECORD" -> "Documents"
        "INSTRUCTION" -> "Instructions"
        "EMERGENCY_RECORD" -> "Emergency"
        "MESSAGE" -> "Messages"
        "MEMORY" -> "Memories"
        else -> humanise(family)
    }

    /** "PUBLIC_BETA" -> "Public beta". */
    fun humanise(value: String): String {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) return trimmed
        // Only the first character stays upper-case, so " DIGITAL_ASSET" gives "Digital asset";
        // blank input returns an empty string.
        return trimmed.take(1).uppercase() + trimmed.drop(1).lowercase().replace('_', ' ')
    }
}
