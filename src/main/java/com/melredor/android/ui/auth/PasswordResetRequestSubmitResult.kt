/*
 * Wraps one password-reset call. It holds the coordinator and an email that is already normalized.
 * On invoke it sends a PasswordResetRequest for that email and returns the coordinator's ApiResult
 * unchanged.
 */
package com.melredor.android.ui.auth

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.PasswordResetRequest
import kotlinx.coroutines.CoroutineScope

internal class PasswordResetRequestSubmitResult(
    private val coordinator: OwnerAuthCoordinator,
    private val normalizedEmail: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<OperationResponse> =
        coordinator.requestPasswordReset(PasswordResetRequest(normalizedEmail))
}
