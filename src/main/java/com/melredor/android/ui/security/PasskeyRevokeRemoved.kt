/*
 * Revokes a stored passkey by passing its credential id straight to the repository and returning
 * that result unchanged.
 */
package com.melredor.android.ui.security

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.passkeys.PasskeyRepository

internal suspend fun passkeyRevokeRemoved(repository: PasskeyRepository, credentialId: Long): ApiResult<OperationResponse> =
    repository.revoke(credentialId)
