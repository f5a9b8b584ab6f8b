/*
 * Runs the same reload as LaunchReloadAction, but as a suspend function, so the calling coroutine
 * waits until reload returns.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CoroutineScope

internal class ReloadSuspendAction(
    private val loading: MutableState<Boolean>,
    private val repository: ExecutorRepository,
    private val config: MutableState<in ApiResult<ExecutorConfigDTO>>,
    private val tasks: MutableState<in ApiResult<List<ExecutorTaskDTO>>>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; it exists only so the action fits the suspend
     * (CoroutineScope) -> Unit shape.
     */
    override suspend fun invoke(scope: CoroutineScope) = reload(loading, repository, config, tasks)
}
