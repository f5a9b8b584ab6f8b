package com.melredor.android.core.alive

data class AliveCheckSnapshot(
    val status: AliveCheckStatusView? = null,
    val settings: LifeCheckSettingsDraft = LifeCheckSettingsDraft(),
    val pendingCheck: AliveCheckEventState? = null,
    val confidence: LifeConfidenceState? = null,
    val isLoading: Boolean = false,
    val isSavingSettings: Boolean = false,
    val isConfirming: Boolean = false,
    val isUpdatingVacation: Boolean = false,
    val errorMessage: String? = null,
    val confirmationVisible: Boolean = false
) {
    val loadState: AliveCheckLoadState
        get() = when {
            // Active operations outrank Loading, so a save, confirm or vacation update in flight
            // reports that state even while a load is also running.
            isSavingSettings -> AliveCheckLoadState.SavingSettings
            isConfirming -> AliveCheckLoadState.Confirming
            isUpdatingVacation -> AliveCheckLoadState.UpdatingVacation
            isLoading -> AliveCheckLoadState.Loading
            // An error only counts when no status has loaded; with a status present the error is
            // kept but Content is reported.
            errorMessage != null && status == null -> AliveCheckLoadState.Error
            status != null -> AliveCheckLoadState.Content
            else -> AliveCheckLoadState.Idle
        }

    /**
     * A pending check that can be acknowledged demands action even when the status view suppresses
     * checks.
     */
    val requiresOwnerAction: Boolean
        get() = pendingCheck?.canAcknowledge == true || status?.requiresOwnerAction == true
}
