/*
 * Draws the ownership-transfer screen body from one state snapshot: an intro note, an optional
 * notice, an optional error banner with a recovery button, and a card showing a revealed transfer
 * code. Nothing is remembered locally, so each recomposition shows exactly the state the caller
 * passes in. User actions leave in three ways. Retry launches a refresh on the supplied scope.
 * Dismissing the code calls the view model directly. Signing in again goes out through the
 * onReauthenticate callback.
 */
package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * As a ColumnScope extension it can only be called inside a Column, and its items stack into the
 * caller's column.
 */
@Composable
internal fun ColumnScope.OwnershipTransferContent(
    state: OwnershipTransferState,
    viewModel: OwnershipTransferViewModel,
    scope: CoroutineScope,
    onReauthenticate: () -> Unit,
) {
    MelreDorNote(
        body = stringResource(R.string.ownership_intro_note),
        tone = MelreDorTone.Blue,
    )

    // The notice banner is drawn only when the state carries a non-null notice, using the blue
    // tone with a check icon.
    state.notice?.let { notice ->
        MelreDorBanner(
            title = notice,
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CHECK,
        )
    }

    // The banner title comes from resources, while the body shows the state's message text as
    // given.
    state.errorMessage?.let { message ->
        MelreDorBanner(
            title = stringResource(R.string.ownership_error_title),
            body = message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
        // When the owner must sign in again, the only action offered hands control to the caller's
        // callback, and no retry button is drawn.
        if (state.requiresOwnerReauthentication) {
            MelreDorButton(
                label = stringResource(R.string.ownership_sign_in_again),
                onClick = onReauthenticate,
                variant = MelreDorButtonVariant.Secondary,
            )
        } else {
            // The refresh runs on Dispatchers.IO in the caller's scope, and the button is disabled
            // while loading or acting so taps then start no further refresh.
            MelreDorButton(
                label = stringResource(R.string.action_retry),
                onClick = { scope.launch(Dispatchers.IO) { viewModel.refresh() } },
                enabled = !state.isLoading && !state.isActing,
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }

    // Copying the property into a local value lets the compiler treat it as non-null inside the
    // block below.
    val revealedCode = state.revealedTransfer
    if (revealedCode != null) {
        MelreDorBlockCard(
            fill = MelreDorPalette.sealedSurface,
            bordered = false,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            ) {
                Text(
                    text = "Transfer Code",
                    style = MaterialTheme.typography.labelSmall,
                    color = MelreDorPalette.sealedInk,
                )
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = revealedCode.transferCode,
                    style = MaterialTheme.typography.titleMedium,
                    color = MelreDorPalette.sealedInk,
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = stringResource(R.string.ownership_code_share_note),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.sealedInk,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                // The dismiss call runs directly in the click handler rather than being launched
                // on the scope like the retry.
                MelreDorButton(
                    label = stringResource(R.string.ownership_code_shared_action),
                    onClick = { viewModel.dismissTransferCode() },
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }

}
