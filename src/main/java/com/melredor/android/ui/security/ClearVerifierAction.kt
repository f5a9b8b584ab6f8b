/*
 * Exposes the repository's clearVerifier call as a suspend function value that takes a coroutine
 * scope.
 */
package com.melredor.android.ui.security

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.duress.DuressRepository

import kotlinx.coroutines.CoroutineScope

internal class ClearVerifierAction(
    private val repository: DuressRepository
) : suspend (CoroutineScope) -> ApiResult<OperationResponse?> {
    /**
     * The scope is unused, and the repository's result is returned unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): ApiResult<OperationResponse?> = repository.clearVerifier()
}
