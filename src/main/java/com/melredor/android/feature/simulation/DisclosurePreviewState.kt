/*
 * Models each stage of a disclosure preview, from idle and loading to a finished result or an
 * error message.
 */
package com.melredor.android.feature.simulation

sealed interface DisclosurePreviewState {
    object Idle : DisclosurePreviewState

    object Loading : DisclosurePreviewState

    data class Content(
        val event: OwnerSimulationEvent,
        val result: WorkflowSimulationResult,
        val recipients: List<RecipientPreview>,
    ) : DisclosurePreviewState

    data class Error(val message: String) : DisclosurePreviewState
}
