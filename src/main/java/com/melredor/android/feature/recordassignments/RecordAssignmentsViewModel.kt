package com.melredor.android.feature.recordassignments

import com.melredor.android.core.network.ApiResult

/**
 * Drives one record's assignment editor state. Transport is injected by lambda, so every state
 * transition is testable without network, Android, or Compose involvement.
 *
 * Every state change is written to [state] and then passed synchronously to [onStateChange].
 * While a mutation is in flight, further [assign]/[remove] calls are ignored.
 */
class RecordAssignmentsViewModel(

    private val loadAssignments: () -> ApiResult<RecordAssignmentList>,
    private val assignCall: (recordId: Long, request: RecordAssignmentRequest) -> ApiResult<RecordAssignmentResult>,
    private val removeCall: (recordId: Long, nomineeId: String) -> ApiResult<Unit>,

    private val onStateChange: (RecordAssignmentsState) -> Unit = {},
) {
    // Starts as Loading, so any mutation before the first load() is ignored.
    var state: RecordAssignmentsState = RecordAssignmentsState.Loading
        private set

    /** Fetch the record's assignment list and move to the content or error state. */
    fun load() {
        emit(RecordAssignmentsState.Loading)
        when (val result = loadAssignments()) {
            is ApiResult.Failure -> emit(RecordAssignmentsState.Error(result.message))
            is ApiResult.Success -> emit(RecordAssignmentsState.Content(result.value.assignments))
        }
    }

    /**
     * Assign/reassign a record to a nominee. `nomineeId` and `recordType` are trimmed before sending;
     * on success the list is reloaded.
     */
    fun assign(recordId: Long, recordType: String, nomineeId: String, sharePercent: Int) {
        // Mutations are accepted only in Content. In Loading or Error the call is dropped, so
        // after a failure load() must run again first.
        val content = contentOrIgnore() ?: return
        if (content.working) return

        // Set before the call so that a reentrant assign or remove, including one made from
        // onStateChange, is ignored.
        emit(content.copy(working = true))
        val result = assignCall(
            recordId,
            RecordAssignmentRequest(
                nomineeId = nomineeId.trim(),
                sharePercent = sharePercent,
                recordType = recordType.trim(),
            ),
        )
        // A failure replaces the list with Error. Success reloads, which emits Loading before the
        // fresh Content.
        when (result) {
            is ApiResult.Failure -> emit(RecordAssignmentsState.Error(result.message))
            is ApiResult.Success -> load()
        }
    }

    /** Remove a nominee from a record's assignment list. */
    fun remove(recordId: Long, nomineeId: String) {
        val content = contentOrIgnore() ?: return
        if (content.working) return
        emit(content.copy(working = true))
        when (val result = removeCall(recordId, nomineeId)) {
            is ApiResult.Failure -> emit(RecordAssignmentsState.Error(result.message))
            is ApiResult.Success -> load()
        }
    }

    private fun contentOrIgnore(): RecordAssignmentsState.Content? = state as? RecordAssignmentsState.Content

    private fun emit(next: RecordAssignmentsState) {
        // State is written before notifying, so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }
}
