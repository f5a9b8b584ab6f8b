/*
 * Suspending callback that calls start on the held verification view model and returns the
 * resulting string ApiResult.
 */
package com.melredor.android.ui.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.PortalVerificationViewModel

import kotlinx.coroutines.CoroutineScope

class VerificationStarter(private val model: PortalVerificationViewModel) : suspend (CoroutineScope) -> ApiResult<String> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<String> =
        model.start()
}
