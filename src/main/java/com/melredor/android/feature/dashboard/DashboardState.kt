package com.melredor.android.feature.dashboard

/** Rendering contract for the Dashboard screen. */
sealed interface DashboardState {
    /**
     * Initial state, and emitted again at the start of every load, so a reload shows loading
     * rather than the previous result.
     */
    object Loading : DashboardState

    /**
     * Profile loaded (required). The counts and the secondary metrics are
     * nullable — `null` means "unavailable".
     */
    data class Content(
        val profileName: String?,
        val email: String?,
        /** Unread notification count; null = unavailable. */
        val unreadNotifications: Long?,
        /** Total vault items; null = unavailable. */
        val vaultItemCount: Int?,
        /** Readiness score; null = unavailable. */
        val readinessScore: Int? = null,
        /** Nominees configured; null = unavailable. */
        val nomineeCount: Int? = null,
        /** Life Signal summary; null = unknown. */
        val lifeSignal: DashboardLifeSignal? = null,
    ) : DashboardState

    /**
     * Used only when the profile fetch fails. Its message is the failure's message unchanged.
     */
    data class Error(val message: String) : DashboardState
}
