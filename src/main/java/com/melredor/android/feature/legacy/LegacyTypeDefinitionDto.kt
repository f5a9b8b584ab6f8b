/*
 * Holds one type definition as plain data: its key and version, family, labels, optional date
 * fields, roles, reminders, groups and fields.
 */
package com.melredor.android.feature.legacy

/**
 * Only typeKey, version, family, label and keyCategory must be given; fields defaults to an empty
 * list, other lists to null.
 */
data class LegacyTypeDefinitionDto(
    val typeKey: String,
    val version: Int,
    val family: String,
    val label: String,
    val description: String? = null,
    val keyCategory: String,
    val supersedes: String? = null,
    val primaryDateField: String? = null,
    val secondaryDateField: String? = null,
    val supportedRelationships: List<String>? = null,
    val documentRoles: List<DocumentRoleDto>? = null,
    val reminders: List<ReminderRuleDto>? = null,
    val groups: List<FieldGroupDto>? = null,
    val fields: List<FieldDefinitionDto> = emptyList()
)
