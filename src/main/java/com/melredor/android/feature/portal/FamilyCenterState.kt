/*
 * Models what the Family Center shows: a loading placeholder, a summary of counts, actions and
 * legacy items, or an error.
 */
package com.melredor.android.feature.portal

/**
 * Presentation state for the Family Center: Loading / Content / Error.
 */
sealed interface FamilyCenterState {
    object Loading : FamilyCenterState

    /**
     * Every field has a default, so Content() alone is an empty summary with legacy locked.
     */
    data class Content(
        val ownerName: String? = null,
        val inheritanceStatus: String? = null,
        val deathVerified: Boolean = false,
        val claimCount: Int = 0,
        val releasedKeyCount: Int = 0,
        val documentCount: Int = 0,
        val actions: List<FamilyCenterActionDTO> = emptyList(),
        val farewellMessages: List<FarewellItemDTO> = emptyList(),
        val wishes: List<WishItemDTO> = emptyList(),
        val legacyLocked: Boolean = true,
        val unavailableSources: List<String> = emptyList(),
    ) : FamilyCenterState

    /**
     * Both flags default to false, giving a plain error.
     */
    data class Error(
        val message: String,
        val gateClosed: Boolean = false,
        val offline: Boolean = false,
    ) : FamilyCenterState
}
