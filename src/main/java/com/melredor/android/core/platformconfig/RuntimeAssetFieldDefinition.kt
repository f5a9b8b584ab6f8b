/*
 * Describes one runtime asset field's metadata, with defaults so a partial record can still be
 * built; isStructurallyValid checks its required text, its order and any nested visibility
 * condition.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetFieldDefinition(
    val key: String = "",
    val label: String = "",
    val description: String? = null,
    val group: String? = null,
    val type: String = "",
    val required: Boolean = false,
    val sensitive: Boolean = false,
    val facet: Boolean = false,
    val searchable: Boolean = false,
    val masking: String? = null,
    val countries: List<String>? = null,
    val visibleWhen: RuntimeAssetVisibilityCondition? = null,
    val validation: RuntimeAssetFieldValidation? = null,
    val order: Int = 0,
) {
    /**
     * Null countries or visibleWhen pass, as does an empty countries list; validation is never
     * checked here, and a default-built instance fails because key is blank.
     */
    val isStructurallyValid: Boolean
        get() = key.isNotBlank() &&
            label.isNotBlank() &&
            type.isNotBlank() &&
            order >= 0 &&
            countries?.all(String::isNotBlank) != false &&
            visibleWhen?.isStructurallyValid ?: true
}
