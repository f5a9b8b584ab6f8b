/*
 * Describes one configurable asset type in the runtime catalog: its identity, display data, which
 * operations are enabled, country and plan lists, and its nested field groups, fields and document
 * roles. isStructurallyValid checks the type's own values and then every nested entry. matches
 * decides whether a requested type name refers to this type, after both names pass through
 * catalogKeyToken.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetCatalogType(
    val typeKey: String = "",
    val version: Int = 0,
    val family: String = "",
    val label: String = "",
    val description: String? = null,
    val keyCategory: String = "",
    val icon: String? = null,
    val order: Int = 0,
    val viewEnabled: Boolean = true,
    val createEnabled: Boolean = true,
    val updateEnabled: Boolean = true,
    val deleteEnabled: Boolean = true,
    val supportedCountries: List<String> = emptyList(),
    val subscriptionPlans: List<String> = emptyList(),
    val groups: List<RuntimeAssetFieldGroup> = emptyList(),
    val fields: List<RuntimeAssetFieldDefinition> = emptyList(),
    val documentRoles: List<RuntimeAssetDocumentRole> = emptyList()
) {
    /**
     * Empty lists pass because all over no elements is true, so a type with no fields can still be
     * valid.
     */
    fun isStructurallyValid(): Boolean =
        typeKey.isNotBlank() &&
            version >= 0 &&
            family.isNotBlank() &&
            label.isNotBlank() &&
            keyCategory.isNotBlank() &&
            order >= 0 &&
            supportedCountries.all { it.isNotBlank() } &&
            subscriptionPlans.all { it.isNotBlank() } &&
            groups.all { it.isStructurallyValid } &&
            fields.all { it.isStructurallyValid } &&
            documentRoles.all { it.isStructurallyValid() }

    fun matches(candidate: String): Boolean {
        val configured = typeKey.catalogKeyToken()
        val requested = candidate.catalogKeyToken()
        // Blank tokens never match, not even each other.
        if (configured.isBlank() || requested.isBlank()) return false
        if (configured == requested) return true
        // With tokens, a configured PERSONAL_LOAN matches a request for LOAN, since it ends with
        // _LOAN.
        if (configured.endsWith("_${requested}")) return true
        // A request with no alias entry falls back to an empty set and returns false; containment
        // is by substring, so a STOCK_BROKER request matches any configured token containing
        // SHARE.
        return ASSET_TYPE_ALIASES[requested].orEmpty().any { configured == it || configured.contains(it) }
    }

    companion object {
        /**
         * Keys are requested tokens; values are fragments looked for in the configured token.
         */
        private val ASSET_TYPE_ALIASES = mapOf(
            "BANK_ACCOUNT" to setOf("BANK_ACCOUNT", "BANKING"),
            "INSURANCE" to setOf("INSURANCE", "POLICY"),
            "MUTUAL_FUND" to setOf("MUTUAL_FUND"),
            "STOCK_BROKER" to setOf("STOCK_BROKER", "BROKERAGE", "SHARE", "STOCK"),
            "CRYPTOCURRENCY" to setOf("CRYPTO", "CRYPTOCURRENCY", "CRYPTO_HOLDING"),
            "LOAN" to setOf("LOAN", "LIABILITY"),
            "SUBSCRIPTION" to setOf("SUBSCRIPTION"),
            "INVESTMENT" to setOf("INVESTMENT"),
            "REAL_ESTATE" to setOf("REAL_ESTATE", "PROPERTY"),
            "OTHER" to setOf("OTHER")
        )
    }
}
