/*
 * Wraps a reload as a plain no-argument callback: calling it starts reload in the given scope and
 * returns at once, so the caller never waits for the repository.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The in-projected config and tasks states also accept states typed with a wider result type;
 * cancelling scope cancels a running reload.
 */
internal class LaunchReloadAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val repository: ExecutorRepository,
    private val config: MutableState<in ApiResult<ExecutorConfigDTO>>,
    private val tasks: MutableState<in ApiResult<List<ExecutorTaskDTO>>>
) : () -> Unit {
    override fun invoke() {
        scope.launch { reload(loading, repository, config, tasks) }
    }
}
