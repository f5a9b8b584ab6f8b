/*
 * Binds a view model and one delivery into a callable that expires that delivery by its id.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse

internal class ExpireAction(
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val delivery: LegacyMessageDeliveryResponse,
) : () -> Unit {
    override fun invoke() {
        viewModel.expire(delivery.id)
    }
}
