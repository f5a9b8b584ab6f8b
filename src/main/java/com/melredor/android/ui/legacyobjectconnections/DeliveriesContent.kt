/*
 * Renders one DeliveryCard per delivery in the snapshot inside a column. Each card's callbacks are
 * Perform objects bound to that card's delivery and to the shared view model and coroutine scope,
 * so a card's buttons act only on its own delivery.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyDeliveryAttemptStateResponse
import kotlinx.coroutines.CoroutineScope

internal class DeliveriesContent(
    private val snapshot: LegacyConnectionsSnapshot,
    private val attempts: MutableState<LegacyDeliveryAttemptStateResponse?>,
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty deliveries list draws nothing. Every card gets the same attempts value, and
        // reading it here makes this content recompose when that state changes.
        snapshot.deliveries.forEach { delivery ->
            DeliveryCard(
                delivery = delivery,
                attempts = attempts.value,
                onMarkDelivered = MarkDeliveredPerform(viewModel, delivery, scope),
                onMarkUnavailable = MarkUnavailablePerform(viewModel, delivery, scope),
                onAcknowledge = AcknowledgePerform(viewModel, delivery, scope),
                onExpire = ExpirePerform(viewModel, delivery, scope),
                onShowAttempts = LoadAttemptsPerform(viewModel, delivery, scope),
            )
        }
    }
}
