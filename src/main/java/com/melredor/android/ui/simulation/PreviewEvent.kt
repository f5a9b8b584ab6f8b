package com.melredor.android.ui.simulation

import com.melredor.android.feature.simulation.DisclosurePreviewViewModel
import com.melredor.android.feature.simulation.OwnerSimulationEvent

/** Coroutine body launched by the run action: requests a preview for [event]. */
internal suspend fun previewEvent(viewModel: DisclosurePreviewViewModel, event: OwnerSimulationEvent) {
    // Suspends until preview returns; anything preview throws propagates to the caller.
    viewModel.preview(event = event)
}
