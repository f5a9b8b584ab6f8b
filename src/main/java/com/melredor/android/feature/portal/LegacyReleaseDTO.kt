package com.melredor.android.feature.portal

/**
 * Released legacy content; the lists stay empty while nothing is released.
 */
data class LegacyReleaseDTO(
    val ownerId: String? = null,
    val contactId: String? = null,
    val farewellMessages: List<FarewellItemDTO> = emptyList(),
    val wishes: List<WishItemDTO> = emptyList(),
)
