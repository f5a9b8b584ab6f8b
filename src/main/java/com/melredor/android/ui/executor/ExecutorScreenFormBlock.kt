/*
 * Shows a fixed disclaimer note and then the executor form, and each request the form submits is
 * upserted through the shared act helper. The form is prefilled from current. On submit, the block
 * returns the saved or failed message depending on whether upsert returned ApiResult.Success.
 */
package com.melredor.android.ui.executor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.ui.design.MelreDorNote
import kotlinx.coroutines.CoroutineScope

internal class ExecutorScreenFormBlock(
    private val outage: ApiResult.Failure?,
    private val current: ExecutorConfigDTO?,
    private val busy: MutableState<Boolean>,
    private val repository: ExecutorRepository,
    private val savedMessage: String,
    private val saveFailedMessage: String,
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val config: MutableState<ApiResult<ExecutorConfigDTO>>,
    private val tasks: MutableState<ApiResult<List<ExecutorTaskDTO>>>,
    private val notice: MutableState<String?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        MelreDorNote(
            body = "This records your intention. It appoints nobody — " +
                "that happens through your executed will, and where your jurisdiction " +
                "requires it, through a court.",
        )

        // existing is current, which is null when no record exists or the load failed, so the form
        // then starts without prefilled values.
        ExecutorForm(
            // Editing stays disabled while busy or after a failed load.
            enabled = !busy.value && outage == null,
            existing = current,
        ) { request ->
            act(scope, busy, loading, repository, config, tasks, notice) {
                // Any non-Success result picks saveFailedMessage, and the chosen string is the
                // block's value handed back to act.
                if (repository.upsert(request) is ApiResult.Success) savedMessage else saveFailedMessage
            }
        }
    }
}
