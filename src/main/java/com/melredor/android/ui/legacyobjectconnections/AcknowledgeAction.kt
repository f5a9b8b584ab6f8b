/*
 * Binds a view model and one delivery into a no-argument function that acknowledges that delivery.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse

internal class AcknowledgeAction(
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val delivery: LegacyMessageDeliveryResponse,
) : () -> Unit {
    override fun invoke() {
        // Hands over the whole delivery rather than just its id.
        viewModel.acknowledge(delivery)
    }
}
