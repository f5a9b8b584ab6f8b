/*
 * Keeps the current VaultReviewReminderState for the review reminder settings screen and pushes
 * each change to onStateChange. load fetches the settings, while save and markReviewed go through
 * mutate, which also returns the ApiResult to the caller. Each operation emits Loading first and
 * then Content on success or Error on failure, so observers see a full transition for every call.
 */
package com.melredor.android.feature.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.vault.VaultReviewReminderSettings
import com.melredor.android.core.vault.VaultReviewReminderUpdate

/**
 * Plain view-model for Vault review reminder settings. The host passes the backend calls, so this
 * stays JVM-testable without Android.
 */
class VaultReviewReminderViewModel(
    private val fetchSettings: () -> ApiResult<VaultReviewReminderSettings>,
    private val saveSettings: (VaultReviewReminderUpdate) -> ApiResult<VaultReviewReminderSettings>,
    private val confirmReviewedCall: () -> ApiResult<VaultReviewReminderSettings>,
    private val onStateChange: (VaultReviewReminderState) -> Unit = {},
) {
    var state: VaultReviewReminderState = VaultReviewReminderState.Loading
        private set

    fun load() {
        emit(VaultReviewReminderState.Loading)
        emitResult(fetchSettings())
    }

    fun save(update: VaultReviewReminderUpdate): ApiResult<VaultReviewReminderSettings> =
        mutate { saveSettings(update) }

    fun markReviewed(): ApiResult<VaultReviewReminderSettings> =
        mutate(confirmReviewedCall)

    // Any Throwable from action, or from the listener while the result is emitted, becomes a
    // Failure carrying its message or DEFAULT_ERROR, so save and markReviewed report errors
    // instead of throwing; load has no such guard.
    private fun mutate(action: () -> ApiResult<VaultReviewReminderSettings>): ApiResult<VaultReviewReminderSettings> {
        emit(VaultReviewReminderState.Loading)
        return try {
            val result = action()
            emitResult(result)
            result
        } catch (throwable: Throwable) {
            val failure = ApiResult.Failure(throwable.message ?: DEFAULT_ERROR)
            emit(VaultReviewReminderState.Error(failure.message))
            failure
        }
    }

    private fun emitResult(result: ApiResult<VaultReviewReminderSettings>) {
        when (result) {
            is ApiResult.Success -> emit(VaultReviewReminderState.Content(result.value))
            is ApiResult.Failure -> emit(VaultReviewReminderState.Error(result.message))
        }
    }

    // state is assigned before the listener runs, so a listener that reads state sees next.
    private fun emit(next: VaultReviewReminderState) {
        state = next
        onStateChange(next)
    }

    private companion object {
        const val DEFAULT_ERROR = "Vault review reminders unavailable"
    }
}
