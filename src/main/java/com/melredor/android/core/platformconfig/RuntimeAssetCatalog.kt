/*
 * Lets an active catalog turn off creation for asset types and give them display labels. An
 * inactive catalog, or a key with no matching type, allows creation.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetCatalog(
    val active: Boolean = false,
    val types: List<RuntimeAssetCatalogType> = emptyList(),
) {
    val isStructurallyValid: Boolean
        get() = !active || types.all { it.isStructurallyValid() }

    fun canCreate(typeKey: String): Boolean {
        if (!active) return true
        val type = typeFor(typeKey) ?: return true
        // A matching type allows creation only when both view and create are enabled.
        return type.viewEnabled && type.createEnabled
    }

    /**
     * A blank label is returned as null.
     */
    fun labelFor(typeKey: String): String? =
        typeFor(typeKey)?.label?.takeIf(String::isNotBlank)

    private fun typeFor(typeKey: String): RuntimeAssetCatalogType? =
        types.firstOrNull { it.matches(typeKey) }
}
