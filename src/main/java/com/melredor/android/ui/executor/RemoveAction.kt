/*
 * Builds a no-argument remove callback that hands act the shared scope, busy, loading, result and
 * notice states, plus a block that chooses the message text.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CoroutineScope

internal class RemoveAction(
    private val repository: ExecutorRepository,
    private val removedMessage: String,
    private val removeFailedMessage: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<in ApiResult<ExecutorConfigDTO>>,
    private val tasks: MutableState<in ApiResult<List<ExecutorTaskDTO>>>,
    private val notice: MutableState<String?>
) : () -> Unit {
    override fun invoke() = act(scope, busy, loading, repository, config, tasks, notice) {
        // Only ApiResult.Success counts as removed, and any other result yields
        // removeFailedMessage; the chosen string is the block's return value to act.
        if (repository.remove() is ApiResult.Success) removedMessage else removeFailedMessage
    }
}
