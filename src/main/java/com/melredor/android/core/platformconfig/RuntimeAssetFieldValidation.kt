/*
 * Holds optional value constraints for a field; every member defaults to null, and nothing here
 * applies them.
 */
package com.melredor.android.core.platformconfig

data class RuntimeAssetFieldValidation(
    val pattern: String? = null,
    val minLength: Int? = null,
    val maxLength: Int? = null,
    val min: Double? = null,
    val max: Double? = null,
    val options: List<String>? = null,
)
