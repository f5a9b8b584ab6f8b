package com.melredor.android.feature.scim

/**
 * Typed SCIM group model.
 */
data class ScimGroup(
    val schemas: List<String> = emptyList(),
    val id: String,
    val displayName: String? = null,
    val members: List<ScimGroupMember> = emptyList(),
)
