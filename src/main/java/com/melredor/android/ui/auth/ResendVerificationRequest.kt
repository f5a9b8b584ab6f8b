/*
 * Asks the coordinator to resend verification for the email state's current value, normalized by
 * AuthFlowValidators, and returns its ApiResult unchanged. The state is read on each call, so
 * later edits apply, and the scope goes unused.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState
import com.melredor.android.core.auth.AuthFlowValidators
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import kotlinx.coroutines.CoroutineScope

internal class ResendVerificationRequest(
    private val coordinator: OwnerAuthCoordinator,
    private val email: MutableState<String>,
) : suspend (CoroutineScope) -> ApiResult<OperationResponse> { override suspend fun invoke(scope: CoroutineScope): ApiResult<OperationResponse> = coordinator.resendVerification(AuthFlowValidators.normalizedEmail(email.value)) }
