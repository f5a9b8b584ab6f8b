package com.melredor.android.feature.vault

import com.melredor.android.core.vault.VaultReviewReminderSettings

/** Display state for the Vault review reminder settings screen. */
sealed interface VaultReviewReminderState {
    /**
     * One shared instance. It is the view-model's starting state.
     */
    object Loading : VaultReviewReminderState

    data class Content(val settings: VaultReviewReminderSettings) : VaultReviewReminderState

    /**
     * Holds the failure message, or the default text when a thrown exception has none.
     */
    data class Error(val message: String) : VaultReviewReminderState
}
