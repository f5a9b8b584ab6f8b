/*
 * Completes passkey enrolment by sending three things to the repository for registration: the
 * server's challenge id, the new credential's attestation data and client data JSON, and the
 * device model string.
 */
package com.melredor.android.ui.security

import android.os.Build
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.passkeys.PasskeyRegistrationOptions
import com.melredor.android.feature.passkeys.PasskeyRegistrationVerifyRequest
import com.melredor.android.feature.passkeys.PasskeyRepository

/**
 * Callers must pass a successful options result and an attestation outcome, because the unchecked
 * casts throw ClassCastException for any other variant.
 */
internal suspend fun passkeyEnrolSaved(
    repository: PasskeyRepository,
    options: ApiResult<PasskeyRegistrationOptions>,
    outcome: PasskeyCredentialClient.Outcome,
): ApiResult<OperationResponse> = repository.register(
    PasskeyRegistrationVerifyRequest(
        (options as ApiResult.Success).value.challengeId, (outcome as PasskeyCredentialClient.Outcome.Attestation).attestationObject,
        outcome.clientDataJson, Build.MODEL,
    ),
)
