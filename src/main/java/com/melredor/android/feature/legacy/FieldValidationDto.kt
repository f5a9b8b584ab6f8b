/*
 * Holds optional validation limits; every property defaults to null, so a no-argument instance
 * sets none.
 */
package com.melredor.android.feature.legacy

data class FieldValidationDto(
    val pattern: String? = null,
    val minLength: Int? = null,
    val maxLength: Int? = null,
    val min: Double? = null,
    val max: Double? = null,
    val options: List<String>? = null
)
