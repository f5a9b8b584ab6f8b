/*
 * Immutable screen state for the alive check that combines loaded data, four busy flags and an
 * error, and derives loadState and requiresOwnerAction from them; AliveCheckStatePlanner produces
 * each new copy.
 */
package com.melredor.android.core.alive

data class AliveCheckSnapshot(
    val status: AliveCheckStatusView? = null,
    val settings: LifeCheckSettingsDraft = LifeCheckSettingsDraft(),
    val pendingCheck: AliveCheckEventState? = null,
    val confidence: LifeConfidenceState? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isConfirming: Boolean = false,
    val isChangingVacation: Boolean = false,
    val error: String? = null,
    val savedMessageVisible: Boolean = false
) {
    /**
     * Busy flags win in a fixed order, then Loading; an error yields Error only when no status is
     * loaded, so a failed refresh over existing data still gives Content.
     */
    val loadState: AliveCheckLoadState
        get() = when {
            isSaving -> AliveCheckLoadState.SavingSettings
            isConfirming -> AliveCheckLoadState.Confirming
            isChangingVacation -> AliveCheckLoadState.UpdatingVacation
            isLoading -> AliveCheckLoadState.Loading
            error != null && status == null -> AliveCheckLoadState.Error
            status != null -> AliveCheckLoadState.Content
            else -> AliveCheckLoadState.Idle
        }

    val requiresOwnerAction: Boolean
        get() = pendingCheck?.canAcknowledge == true || status?.requiresOwnerAction == true
}
