/*
 * Wraps the repository and the two list states so that a reload can be run as a single suspend
 * call.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.developer.ApiKeyResponse
import com.melredor.android.feature.developer.DeveloperRepository
import com.melredor.android.feature.developer.WebhookResponse

private class DeveloperPortalReloadTask(
	private val developerRepository: DeveloperRepository,
	private val apiKeysState: MutableState<ApiResult<List<ApiKeyResponse>>?>,
	private val webhooksState: MutableState<ApiResult<List<WebhookResponse>>?>,
) {
	/**
	 * Must be called from a coroutine, since invoke is suspend and the reload call it makes runs
	 * inside it.
	 */
	suspend operator fun invoke() {
		reload(apiKeysState, webhooksState, developerRepository)
	}
}
