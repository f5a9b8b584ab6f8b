package com.melredor.android.feature.household

/**
 * Metadata for a shared vault item. Carries no ciphertext.
 */
data class HouseholdSharedItemDTO(
    val id: String,
    val ownerMemberId: String? = null,
    val itemRef: String? = null,
    val label: String? = null,
    val scope: ShareScope? = null,
    val entitledMemberIds: List<String> = emptyList(),
    val createdAt: String? = null,
)
