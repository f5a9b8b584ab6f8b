/*
 * Adapts the repository's registration-options request to a suspend function that takes a
 * coroutine scope. The repository's ApiResult is returned as it stands.
 */
package com.melredor.android.ui.security

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.passkeys.PasskeyRegistrationOptions
import com.melredor.android.feature.passkeys.PasskeyRepository

import kotlinx.coroutines.CoroutineScope

internal class LoadRegistrationOptions(
    private val repository: PasskeyRepository,
) : suspend (CoroutineScope) -> ApiResult<PasskeyRegistrationOptions> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<PasskeyRegistrationOptions> = repository.registrationOptions()
}
