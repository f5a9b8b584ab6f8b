/*
 * Wraps marking one delivery unavailable in a callable, where each call builds a
 * MarkUnavailableAction and hands it to the scope's perform helper.
 */
package com.melredor.android.ui.legacyobjectconnections

import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import kotlinx.coroutines.CoroutineScope

internal class MarkUnavailablePerform(
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val delivery: LegacyMessageDeliveryResponse,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        scope.perform(MarkUnavailableAction(viewModel, delivery))
    }
}
