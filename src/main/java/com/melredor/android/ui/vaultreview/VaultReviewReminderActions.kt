/*
 * Renders the save and mark-reviewed buttons for the vault review reminder, using values and state
 * handed in by the caller. Saving is delegated to VaultReviewSaveClick, which receives the same
 * scope, status holder, view model and enabled flag. Marking reviewed runs inline as a coroutine
 * on the supplied scope. Both paths share the statusMessage holder as their place to report
 * results.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The plain values canSave, busy and cadenceDays are fixed when the instance is built, so the
 * buttons reflect them as of construction; only the two MutableState fields can change afterwards.
 */
internal class VaultReviewReminderActions(
    private val canSave: Boolean,
    private val busy: Boolean,
    private val cadenceDays: Int?,
    private val scope: CoroutineScope,
    private val savedMessage: String,
    private val statusMessage: MutableState<String?>,
    private val viewModel: VaultReviewReminderViewModel,
    private val enabled: MutableState<Boolean>,
    private val reviewedMessage: String,
) {
    @Composable
    fun ColumnScope.Content() {
        MelreDorButton(
            label = stringResource(R.string.action_save),
            enabled = canSave,
            // cadenceDays is nullable and passed through unchecked. The click also receives the
            // scope and the enabled state.
            onClick = VaultReviewSaveClick(
                cadenceDays = cadenceDays,
                scope = scope,
                savedMessage = savedMessage,
                statusMessage = statusMessage,
                viewModel = viewModel,
                enabled = enabled,
            ),
        )
        // This button is enabled whenever busy is false, regardless of canSave.
        MelreDorButton(
            label = stringResource(R.string.vault_review_mark_reviewed),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy,
            onClick = {
                scope.launch {
                    // Clear the previous status, then run the request off the main thread
                    statusMessage.value = null
                    val result = withContext(Dispatchers.IO) { viewModel.markReviewed() }
                    // Any non-success result leaves the status cleared, so a failure shows no
                    // message from this button.
                    if (result is ApiResult.Success) {
                        statusMessage.value = reviewedMessage
                    }
                }
            },
        )
    }
}
