/*
 * Performs one save: it clears the status, awaits the save request on the IO dispatcher, and then,
 * back on the caller's context, shows the saved message.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultReviewReminderViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the save on the IO dispatcher; the saved message is shown only on success.
internal class VaultReviewSaveAction(
    private val savedMessage: String,
    private val statusMessage: MutableState<String?>,
    private val viewModel: VaultReviewReminderViewModel,
    private val cadence: Int,
    private val enabled: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        statusMessage.setVaultReviewStatus(null)
        val result = withContext(Dispatchers.IO) {
            VaultReviewSaveRequest(viewModel, cadence, enabled).invoke()
        }
        // Any non-success result leaves the status null, so a failed save shows no message from
        // here.
        if (result is ApiResult.Success) {
            statusMessage.setVaultReviewStatus(savedMessage)
        }
    }
}
