/*
 * Draws the status banners for the vault review reminder screen: a red error banner with a retry
 * action when the state is Error, and a green banner whenever a status message is set. Both can
 * appear at once, with the error first.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.vault.VaultReviewReminderState
import com.melredor.android.feature.vault.VaultReviewReminderViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/**
 * Any other state with no status message renders nothing here.
 */
@Composable
fun ColumnScope.VaultReviewReminderBody(
    viewState: MutableState<VaultReviewReminderState>,
    scope: CoroutineScope,
    viewModel: VaultReviewReminderViewModel,
    statusMessage: MutableState<String?>,
) {
    (viewState.value as? VaultReviewReminderState.Error)?.let { state ->
        MelreDorBanner(
            title = stringResource(R.string.vault_review_error_title),
            body = state.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
            actionLabel = stringResource(R.string.action_retry),
            onAction = { retryVaultReviewLoad(scope, viewModel) },
        )
    }
    // Retry goes through the background reload and leaves this message untouched; only
    // loadVaultReviewInIo clears it, which removes the banner on the next recomposition.
    statusMessage.value?.let { message ->
        MelreDorBanner(title = message, tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK)
    }
}
