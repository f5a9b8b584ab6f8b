package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyDeliveryStates
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.ui.design.MelreDorConfirmDialog

// Action buttons for a single message delivery, plus the withdraw confirmation dialog.
@Composable
private fun DeliveryActions(
    delivery: LegacyMessageDeliveryResponse,
    enabled: Boolean,
    onRevoke: (String) -> Unit,
    onMarkUnavailable: (String) -> Unit,
    onAcknowledge: (LegacyMessageDeliveryResponse) -> Unit,
    onExpire: (String) -> Unit,
    onMarkDelivered: (String) -> Unit,
) {
    // No else branch: any status that is neither awaiting delivery nor "DELIVERED" shows no
    // actions. The awaiting check runs first.
    when {
        LegacyDeliveryStates.isAwaitingDelivery(delivery.status) ->
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Every action shares the one enabled flag, so all buttons enable or disable
                // together.
                OutlinedButton(onClick = { onMarkDelivered(delivery.id) }, enabled = enabled) {
                    Text(stringResource(R.string.legacy_links_action_mark_delivered))
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    OutlinedButton(onClick = { onMarkUnavailable(delivery.id) }, enabled = enabled) {
                        Text(stringResource(R.string.legacy_links_action_mark_unavailable))
                    }
                    TextButton(onClick = { onExpire(delivery.id) }, enabled = enabled) {
                        Text(stringResource(R.string.legacy_links_action_mark_expired))
                    }
                }
                // Keyed by delivery id so an open dialog never carries over to a different
                // delivery shown in this slot. The state lives only in this branch, so it is
                // dropped once the status leaves the awaiting state.
                var confirmWithdraw by remember(delivery.id) { mutableStateOf(false) }
                if (confirmWithdraw) {
                    MelreDorConfirmDialog(
                        title = stringResource(R.string.legacy_links_withdraw_confirm_title),
                        body = stringResource(R.string.legacy_links_withdraw_confirm_body),
                        confirmLabel = stringResource(R.string.legacy_links_action_withdraw),
                        onConfirm = { onRevoke(delivery.id) },
                        onDismiss = { confirmWithdraw = false },
                    )
                }
                // Withdraw only opens the confirmation; onRevoke runs solely from the dialog's
                // confirm action.
                TextButton(onClick = { confirmWithdraw = true }, enabled = enabled) {
                    Text(stringResource(R.string.legacy_links_action_withdraw))
                }
            }
        // Exact, case-sensitive match on the status string.
        delivery.status == "DELIVERED" ->
            OutlinedButton(onClick = { onAcknowledge(delivery) }, enabled = enabled) {
                Text(stringResource(R.string.legacy_links_action_acknowledge))
            }
    }
}
