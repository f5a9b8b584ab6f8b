package com.melredor.android.feature.dashboard

import com.melredor.android.core.network.ApiResult

/**
 * Loads the start-screen data and exposes an immutable [state] snapshot.
 * Plain class with injected fetch functions; every new state is also passed
 * to [onStateChange].
 *
 * Only the profile fetch is required. The other fetches are best-effort:
 * a failure there leaves the affected value null rather than failing the
 * whole screen.
 */
class DashboardViewModel(
    private val fetchProfile: () -> ApiResult<DashboardProfile>,
    private val fetchUnreadCount: () -> ApiResult<Long>,
    private val fetchVaultItemCount: () -> ApiResult<Int>,
    private val fetchReadinessScore: () -> ApiResult<Int> = { UNAVAILABLE },
    private val fetchNomineeCount: () -> ApiResult<Int> = { UNAVAILABLE },
    private val fetchLifeSignal: () -> ApiResult<DashboardLifeSignal> = { UNAVAILABLE },
    private val onStateChange: (DashboardState) -> Unit = {},
) {
    // Starts as Loading. It is replaced only through emit, so it always matches the last value
    // sent to onStateChange.
    var state: DashboardState = DashboardState.Loading
        private set

    fun load() {
        // Clears any earlier Content or Error before the fetches run.
        emit(DashboardState.Loading)
        val result = fetchProfile()
        if (result is ApiResult.Failure) {
            emit(DashboardState.Error(result.message))
            return
        }
        // Anything that is not a Failure is treated as a Success here.
        val profile = (result as ApiResult.Success<DashboardProfile>).value
        // The secondary fetches run one after another in argument order. A single Content is
        // emitted only after all of them return.
        emit(
            DashboardState.Content(
                profileName = profile.name,
                email = profile.email,
                unreadNotifications = fetchUnreadCount().valueOrNull(),
                vaultItemCount = fetchVaultItemCount().valueOrNull(),
                readinessScore = fetchReadinessScore().valueOrNull(),
                nomineeCount = fetchNomineeCount().valueOrNull(),
                lifeSignal = fetchLifeSignal().valueOrNull(),
            ),
        )
    }

    private fun emit(next: DashboardState) {
        // Assigned before the callback, so a listener that reads state sees the new value.
        state = next
        onStateChange(next)
    }

    private companion object {
        /**
         * Default for the optional fetchers. Those metrics stay null unless a real fetch is
         * injected.
         */
        val UNAVAILABLE: ApiResult<Nothing> = ApiResult.Failure("Not available")

        /** A failed secondary metric simply drops out as null — never an error screen. */
        fun <T> ApiResult<T>.valueOrNull(): T? = (this as? ApiResult.Success<T>)?.value
    }
}
