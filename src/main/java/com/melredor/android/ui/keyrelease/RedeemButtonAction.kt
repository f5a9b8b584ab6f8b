/*
 * Click handler for the redeem button. It marks a redemption as running, then calls redeemToken
 * inside a coroutine, passing every shared state so the outcome can be written back to the screen.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RedeemButtonAction(
    private val scope: CoroutineScope,
    private val redeemingState: MutableState<Boolean>,
    private val redeemedMessage: String,
    private val repository: KeyReleaseRepository,
    private val tokenState: MutableState<String>,
    private val failureState: MutableState<String>,
    private val noticeState: MutableState<String>,
    private val reloadState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // This is set synchronously before launching, so the next recomposition disables the
        // button and shows loading before the coroutine starts.
        redeemingState.value = true
        // The work runs in the caller's scope, so cancelling that scope also cancels an unfinished
        // redemption.
        scope.launch {
            redeemToken(
                redeemedMessage = redeemedMessage,
                repository = repository,
                tokenState = tokenState,
                redeemingState = redeemingState,
                failureState = failureState,
                noticeState = noticeState,
                reloadState = reloadState,
            )
        }
    }
}
