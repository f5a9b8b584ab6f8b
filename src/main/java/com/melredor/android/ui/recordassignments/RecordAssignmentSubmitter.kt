/*
 * Turns the form's state holders into a no-argument submit callback that launches a coroutine
 * calling viewModel.assign for the parsed record.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RecordAssignmentSubmitter(
    private val parsedRecordId: Long?,
    private val scope: CoroutineScope,
    private val viewModel: RecordAssignmentsViewModel,
    private val recordType: MutableState<String>,
    private val nomineeId: MutableState<String>,
    private val sharePercent: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // A null parsedRecordId makes the call a no-op, so nothing is launched or assigned.
        parsedRecordId?.let { id ->
            scope.launch {
                // The assign call runs on the IO dispatcher; the record type and nominee id are
                // trimmed of surrounding whitespace, while the share percent is passed as read.
                withContext(Dispatchers.IO) {
                    viewModel.assign(
                        id,
                        getRecordType(recordType).trim(),
                        getNomineeId(nomineeId).trim(),
                        getSharePercent(sharePercent),
                    )
                }
            }
        }
    }
}
