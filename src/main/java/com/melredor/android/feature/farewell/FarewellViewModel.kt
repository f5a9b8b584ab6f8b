/*
 * Turns list, create and delete calls into FarewellState values for a farewell message screen.
 * Each change goes through emit, which stores the state and passes it to onStateChange. A
 * successful add or delete calls load, so the listener sees Loading and then Content or Error. A
 * failure emits Error without reloading.
 */
package com.melredor.android.feature.farewell

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse

/** Platform-free logic for the farewell message list. */
class FarewellViewModel(
    private val listCall: () -> ApiResult<List<FarewellMessageResponse>>,
    private val createCall: (FarewellMessageRequest) -> ApiResult<FarewellMessageResponse>,
    private val deleteCall: (id: String) -> ApiResult<OperationResponse>,
    private val onStateChange: (FarewellState) -> Unit = {},
) {
    // Starts as Loading even before load runs, and only emit changes it.
    var state: FarewellState = FarewellState.Loading
        private set

    fun load() {
        // Loading is emitted before the call, so the listener can show progress while listCall
        // runs.
        emit(FarewellState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success ->
                emit(FarewellState.Content(result.value.map { it.toRow() }))
            is ApiResult.Failure -> emit(FarewellState.Error(result.message))
        }
    }

    fun add(recipient: FarewellRecipient?, subject: String, body: String, deliverOn: DeliverOn) {
        // Validation stops before createCall is made: a null recipient or a blank contactId both
        // give RECIPIENT_REQUIRED.
        if (recipient == null || recipient.contactId.isBlank()) {
            emit(FarewellState.Error(RECIPIENT_REQUIRED))
            return
        }
        if (subject.isBlank() || body.isBlank()) {
            emit(FarewellState.Error(SUBJECT_BODY_REQUIRED))
            return
        }
        // Values are trimmed before being cut to length, so a 300-character name is sent as its
        // first 255 characters.
        val request = FarewellMessageRequest(
            contactId = recipient.contactId.trim().take(128),
            contactName = recipient.name.trim().take(255),
            subject = subject.trim(),
            body = body.trim(),
            deliverOn = deliverOn.name,
        )
        when (val result = createCall(request)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(FarewellState.Error(result.message))
        }
    }

    fun delete(id: String) {
        when (val result = deleteCall(id)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(FarewellState.Error(result.message))
        }
    }

    // A deliverOn string that matches no DeliverOn name maps to DEATH instead of failing.
    private fun FarewellMessageResponse.toRow() = FarewellRow(
        id = id,
        contactName = contactName,
        subject = subject,
        body = body,
        deliverOn = DeliverOn.entries.firstOrNull { it.name == deliverOn } ?: DeliverOn.DEATH,
    )

    private fun emit(next: FarewellState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val RECIPIENT_REQUIRED =
            "Choose who this letter is for. A letter has to name a real " +
                "contact to ever reach them."
        const val SUBJECT_BODY_REQUIRED = "Add a subject and a message"
    }
}
