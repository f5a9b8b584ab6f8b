/*
 * Names one document role for an asset type; it is valid only when both role and label are
 * non-blank.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetDocumentRole(
    val role: String = "",
    val label: String = "",
    val required: Boolean = false
) {
    fun isStructurallyValid(): Boolean = role.isNotBlank() && label.isNotBlank()
}
