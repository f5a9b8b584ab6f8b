/*
 * Click handler for a confirmed delete. It hides the confirmation, then launches the delete in the
 * given scope and writes the outcome to status. On success it shows the deleted message and calls
 * onChanged before onClose. On failure it shows the failure's message and leaves the view open.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ConfirmDeleteClick(
    private val scope: CoroutineScope,
    private val confirmingDelete: MutableState<Boolean>,
    private val deletedMessage: String,
    private val onChanged: () -> Unit,
    private val onClose: () -> Unit,
    private val repository: LegacyObjectRepository,
    private val row: LegacyObjectResponse,
    private val status: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Cleared before the launch so the confirmation closes at once, even while the request is
        // still pending.
        confirmingDelete.value = false
        scope.launch {
            when (
                val result = withContext(Dispatchers.IO) {
                    // Runs on the IO dispatcher; the state writes below resume in scope's own
                    // context.
                    deleteObject(scope, repository, row)
                }
            ) {
                is ApiResult.Success -> {
                    status.value = deletedMessage
                    onChanged()
                    onClose()
                }
                is ApiResult.Failure -> status.value = result.message
            }
        }
    }
}
