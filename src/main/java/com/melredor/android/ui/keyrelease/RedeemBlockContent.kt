/*
 * Builds the token redemption block: a card holding the input fields, with a submit button below
 * it. The token text and the in-progress flag live in MutableState objects supplied by the caller.
 * RedeemFormFields and RedeemButtonAction share these states, so the reads here recompose the
 * button when the form edits the token or the action flips the flag.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import kotlinx.coroutines.CoroutineScope

/**
 * The failure, notice and reload states are never read here. They are only forwarded, so the click
 * handler can report results back to the caller's screen.
 */
internal class RedeemBlockContent(
    private val tokenState: MutableState<String>,
    private val redeemingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val redeemedMessage: String,
    private val repository: KeyReleaseRepository,
    private val failureState: MutableState<String>,
    private val noticeState: MutableState<String>,
    private val reloadState: MutableIntState,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        MelreDorBlockCard {
            RedeemFormFields(tokenState = tokenState, redeemingState = redeemingState)
        }
        // The button is enabled only for a non-blank token while no redemption is running, so a
        // token of only spaces keeps it disabled. Once redeemingState turns true, the button
        // disables and shows its loading indicator. A new action object is built on every
        // recomposition and carries the same state references.
        MelreDorButton(
            label = stringResource(R.string.inherited_access_redeem_action),
            onClick = RedeemButtonAction(
                scope = scope,
                redeemingState = redeemingState,
                redeemedMessage = redeemedMessage,
                repository = repository,
                tokenState = tokenState,
                failureState = failureState,
                noticeState = noticeState,
                reloadState = reloadState,
            ),
            enabled = tokenState.value.isNotBlank() && !redeemingState.value,
            loading = redeemingState.value,
        )
    }
}
