/*
 * Describes one field by key, label and type, with optional group, validation rules, visibility
 * condition and country list; only key, label and type lack defaults, and order defaults to zero.
 */
package com.melredor.android.feature.legacy

data class FieldDefinitionDto(
    val key: String,
    val label: String,
    val description: String? = null,
    val group: String? = null,
    val type: String,
    val required: Boolean = false,
    val sensitive: Boolean = false,
    val facet: Boolean = false,
    val searchable: Boolean = false,
    val masking: String? = null,
    val countries: List<String>? = null,
    val visibleWhen: VisibilityConditionDto? = null,
    val validation: FieldValidationDto? = null,
    val order: Int = 0
)
