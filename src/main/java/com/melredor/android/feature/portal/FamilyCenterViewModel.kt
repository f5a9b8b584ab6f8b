package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isOffline

/**
 * The portal calm surface: loads ONE [snapshot] and maps it to a [FamilyCenterState].
 *
 * A failure maps to [FamilyCenterState.Error], carrying whether the DISCLOSURE GATE is
 * closed ([FamilyCenterState.Error.gateClosed]) and whether the device is offline.
 */
class FamilyCenterViewModel(
    private val snapshot: () -> ApiResult<FamilyCenterResponse>,
    private val onStateChange: (FamilyCenterState) -> Unit = {},
) {
    // Starts as Loading before any load() call. Only emit() changes it, so the state and the
    // callback always agree.
    var state: FamilyCenterState = FamilyCenterState.Loading
        private set

    fun load() {
        // Loading is emitted before the blocking snapshot() call, so a reload replaces the old
        // Content or Error first.
        emit(FamilyCenterState.Loading)
        when (val outcome = snapshot()) {
            is ApiResult.Success -> emit(contentOf(outcome.value))
            is ApiResult.Failure -> emit(
                FamilyCenterState.Error(
                    message = outcome.message,
                    gateClosed = outcome.isDisclosureGateClosed(),
                    offline = outcome.isOffline(),
                ),
            )
        }
    }

    // The state is set before the callback runs, so a listener that reads state sees the new
    // value.
    private fun emit(next: FamilyCenterState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /**
         * The critical action must always render first. A stable sort on the band
         * (rank 0 for `critical`, 1 otherwise) keeps the backend's order within each band.
         */
        fun sortActions(actions: List<FamilyCenterActionDTO>): List<FamilyCenterActionDTO> =
            actions.sortedBy { if (isCritical(it.severity)) 0 else 1 }

        /**
         * Null, blank or any other severity counts as non-critical. " Critical " matches after the
         * trim.
         */
        fun isCritical(severity: String?): Boolean =
            severity?.trim()?.equals("critical", ignoreCase = true) == true

        fun contentOf(response: FamilyCenterResponse): FamilyCenterState.Content {
            // Legacy shows only when it is unlocked and present. A null legacy with legacyLocked
            // false still reports legacyLocked = true and empty lists.
            val legacyVisible = !response.legacyLocked && response.legacy != null
            return FamilyCenterState.Content(
                ownerName = response.dashboard?.ownerName,
                inheritanceStatus = response.dashboard?.inheritanceStatus,
                deathVerified = response.deathVerified,
                claimCount = response.claims.size,
                releasedKeyCount = response.releasedKeys.size,
                documentCount = response.documentRoom.size,
                actions = sortActions(response.nextActions),
                farewellMessages = if (legacyVisible) response.legacy?.farewellMessages.orEmpty() else emptyList(),
                wishes = if (legacyVisible) response.legacy?.wishes.orEmpty() else emptyList(),
                legacyLocked = !legacyVisible,
                unavailableSources = response.unavailableSources,
            )
        }
    }
}
