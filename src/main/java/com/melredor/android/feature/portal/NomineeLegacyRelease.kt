package com.melredor.android.feature.portal

/** Farewell messages and wishes released to a nominee. */
data class NomineeLegacyRelease(
    val ownerId: String? = null,
    val contactId: String? = null,
    val farewellMessages: List<NomineeFarewellItem> = emptyList(),
    val wishes: List<NomineeWishItem> = emptyList(),
)
