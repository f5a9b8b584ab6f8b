package com.melredor.android.feature.portal

/**
 * Aggregated Family Center response for a nominee.
 */
data class FamilyCenterResponse(
    val dashboard: NomineeDashboardResponse? = null,
    val claims: List<ClaimDTO> = emptyList(),
    val releasedKeys: List<ReleasedKeyDTO> = emptyList(),
    val documentRoom: List<RoomDocumentDTO> = emptyList(),
    val legacy: LegacyReleaseDTO? = null,
    val legacyLocked: Boolean = true,
    val deathVerified: Boolean = false,
    val nextActions: List<FamilyCenterActionDTO> = emptyList(),
    val unavailableSources: List<String> = emptyList(),
)
