/*
 * Turns an owner event into preview state: preview emits Loading, calls simulateCall
 * synchronously, then emits Content or Error. Every change goes through emit, which keeps the
 * state field and the onStateChange listener in step.
 */
package com.melredor.android.feature.simulation

import com.melredor.android.core.network.ApiResult

class DisclosurePreviewViewModel(
    private val simulateCall: (OwnerSimulationEvent, Int) -> ApiResult<WorkflowSimulationResult>,
    private val onStateChange: (DisclosurePreviewState) -> Unit = {},
) {
    var state: DisclosurePreviewState = DisclosurePreviewState.Idle
        private set

    private fun emit(next: DisclosurePreviewState) {
        state = next
        onStateChange(next)
    }

    fun preview(event: OwnerSimulationEvent, daysInactive: Int = 0) {
        emit(DisclosurePreviewState.Loading)
        when (val result = simulateCall(event, daysInactive)) {
            is ApiResult.Success -> emit(
                DisclosurePreviewState.Content(
                    event = event,
                    result = result.value,
                    recipients = groupByRecipient(result.value.disclosures),
                ),
            )
            is ApiResult.Failure -> emit(DisclosurePreviewState.Error(result.message))
        }
    }

    // Groups disclosures by recipientId in first-seen order, and items with a null recipientId
    // share one group; for example, ids a, null, a give a group for a with two items, then one for
    // null.
    private fun groupByRecipient(items: List<DisclosurePreview>): List<RecipientPreview> =
        items.groupBy { it.recipientId }
            .map { (recipientId, previews) -> RecipientPreview(recipientId, previews) }
}
