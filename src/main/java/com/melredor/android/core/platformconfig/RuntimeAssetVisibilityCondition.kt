/*
 * Pairs a field key with a list of string values; the check fails on a blank key or a blank entry,
 * but an empty in list passes.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetVisibilityCondition(
    val field: String = "",
    val `in`: List<String> = emptyList(),
) {
    val isStructurallyValid: Boolean
        get() = this.field.isNotBlank() && `in`.all(String::isNotBlank)
}
