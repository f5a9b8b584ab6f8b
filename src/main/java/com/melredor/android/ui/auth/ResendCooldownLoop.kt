/*
 * Copies the cooldown's remaining seconds into resendRemaining and, if above zero, waits one
 * second and copies a fresh reading. A single call stops there, and the scope argument is unused.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.auth.ResendCooldown
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ResendCooldownLoop(
    private val cooldown: ResendCooldown,
    private val resendRemaining: MutableState<Long>,
) : suspend (CoroutineScope) -> Unit { override suspend fun invoke(scope: CoroutineScope) { resendRemaining.value = cooldown.remainingSeconds(); if (resendRemaining.value > 0L) { delay(1000L); resendRemaining.value = cooldown.remainingSeconds() } } }
