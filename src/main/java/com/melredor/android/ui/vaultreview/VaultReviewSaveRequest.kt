/*
 * Sends one update, built from the cadence and the enabled state, to the view model's save.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.vault.VaultReviewReminderSettings
import com.melredor.android.core.vault.VaultReviewReminderUpdate
import com.melredor.android.feature.vault.VaultReviewReminderViewModel

// Saves the current toggle state together with the chosen cadence.
internal class VaultReviewSaveRequest(
    private val viewModel: VaultReviewReminderViewModel,
    private val cadence: Int,
    private val enabled: MutableState<Boolean>,
) {
    /**
     * The enabled state is read when the request runs, not when it is built, so a toggle flipped
     * before the save is included.
     */
    suspend operator fun invoke(): ApiResult<VaultReviewReminderSettings> =
        viewModel.save(
            VaultReviewReminderUpdate(enabled = enabled.vaultReviewEnabled(), cadenceDays = cadence),
        )
}
