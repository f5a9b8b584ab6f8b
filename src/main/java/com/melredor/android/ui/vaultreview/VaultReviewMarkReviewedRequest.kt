/*
 * Suspends on the view model's mark-reviewed call and returns its result, holding the settings on
 * success, unchanged to the caller.
 */
package com.melredor.android.ui.vaultreview

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.vault.VaultReviewReminderSettings
import com.melredor.android.feature.vault.VaultReviewReminderViewModel

internal class VaultReviewMarkReviewedRequest(
    private val viewModel: VaultReviewReminderViewModel,
) {
    suspend operator fun invoke(): ApiResult<VaultReviewReminderSettings> =
        viewModel.markReviewed()
}
