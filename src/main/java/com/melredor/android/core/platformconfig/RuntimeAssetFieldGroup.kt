/*
 * Names a field group and its order; a default instance fails isStructurallyValid because key is
 * blank.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetFieldGroup(
    val key: String = "",
    val label: String = "",
    val order: Int = 0,
) {
    val isStructurallyValid: Boolean
        get() = key.isNotBlank() && label.isNotBlank() && order >= 0
}
