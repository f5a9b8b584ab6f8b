/*
 * Wraps acknowledging one delivery in a callable that hands an AcknowledgeAction to the scope's
 * perform helper each time it is called.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import kotlinx.coroutines.CoroutineScope

internal class AcknowledgePerform(
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val delivery: LegacyMessageDeliveryResponse,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // A fresh AcknowledgeAction is built on every call, so nothing is kept between calls.
        scope.perform(AcknowledgeAction(viewModel, delivery))
    }
}
