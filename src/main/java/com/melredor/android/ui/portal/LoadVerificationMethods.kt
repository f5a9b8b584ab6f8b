/*
 * Suspending pass-through that fetches verification methods from the repository and returns its
 * ApiResult unchanged.
 */
package com.melredor.android.ui.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.feature.portal.VerificationMethod

internal suspend fun loadVerificationMethods(repository: PortalRepository): ApiResult<List<VerificationMethod>> =
    repository.verificationMethods()
