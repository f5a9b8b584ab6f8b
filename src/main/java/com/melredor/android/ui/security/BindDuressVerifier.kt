/*
 * Runs the repository's verifier binding on the IO dispatcher so the calling coroutine is not
 * blocked, and returns its ApiResult unchanged.
 */
package com.melredor.android.ui.security

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.duress.DuressPasscodeCredential
import com.melredor.android.feature.duress.DuressRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun bindDuressVerifier(
    repository: DuressRepository,
    credential: DuressPasscodeCredential.Credential
): ApiResult<OperationResponse> = withContext(Dispatchers.IO) {
    repository.bindVerifier(credential)
}
