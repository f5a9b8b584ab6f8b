/*
 * Turns a save click into a coroutine in the given scope, which runs one save action with the
 * cadence captured at construction.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.vault.VaultReviewReminderViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Does nothing while no valid cadence is entered.
internal class VaultReviewSaveClick(
    private val cadenceDays: Int?,
    private val scope: CoroutineScope,
    private val savedMessage: String,
    private val statusMessage: MutableState<String?>,
    private val viewModel: VaultReviewReminderViewModel,
    private val enabled: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The cadence is fixed when this object is built, so a changed field needs a new instance
        // before a click sees the new value.
        val cadence = cadenceDays ?: return
        scope.launch {
            VaultReviewSaveAction(
                savedMessage = savedMessage,
                statusMessage = statusMessage,
                viewModel = viewModel,
                cadence = cadence,
                enabled = enabled,
            ).invoke()
        }
    }
}
