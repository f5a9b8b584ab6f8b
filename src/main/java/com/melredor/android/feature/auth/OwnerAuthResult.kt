/*
 * The result of an owner sign-in step: signed in, awaiting MFA with its challenge details, or
 * failed with the transport failure.
 */
package com.melredor.android.feature.auth

import com.melredor.android.core.network.ApiResult

sealed interface OwnerAuthResult {
    object Authenticated : OwnerAuthResult

    data class MfaRequired(
        val challengeId: Long,
        val deviceId: String?,
        val message: String?,
    ) : OwnerAuthResult

    data class Failed(
        val failure: ApiResult.Failure,
    ) : OwnerAuthResult
}
