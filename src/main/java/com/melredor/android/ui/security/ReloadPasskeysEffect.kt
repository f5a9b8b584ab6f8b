/*
 * Adapts reload to a suspend function that takes a coroutine scope. Every invocation calls reload
 * with the same repository and the same loaded state holder, which stays shared with whoever
 * constructed this object.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.passkeys.PasskeyRepository
import com.melredor.android.feature.passkeys.PasskeySummary

import kotlinx.coroutines.CoroutineScope

internal class ReloadPasskeysEffect(
    private val repository: PasskeyRepository,
    private val loaded: MutableState<ApiResult<List<PasskeySummary>>?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        reload(repository, loaded)
    }
}
