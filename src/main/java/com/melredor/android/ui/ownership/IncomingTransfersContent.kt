/*
 * Shows the incoming ownership transfers inside a column, reading OwnershipTransferState through a
 * MutableState. Refresh is handled by IncomingReloadAction. Each INITIATED transfer gets an accept
 * button that runs viewModel.openForAcceptance on the IO dispatcher in the given scope.
 */
package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IncomingTransfersContent(
    private val stateDelegate: MutableState<OwnershipTransferState>,
    private val scope: CoroutineScope,
    private val viewModel: OwnershipTransferViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(column: ColumnScope) {
        // Reading the delegate during composition subscribes this call to it, so changes to
        // incoming, incomingErrorMessage or isActing recompose the list.
        val state by stateDelegate
        TransferList(
            transfers = state.incoming,
            errorMessage = state.incomingErrorMessage,
            emptyText = stringResource(R.string.ownership_incoming_empty),
            onRefresh = IncomingReloadAction(scope, viewModel),
            actions = { transfer ->
                // Only transfers still awaiting a response can be accepted.
                if (transfer.status == "INITIATED") {
                    // The button is disabled while state.isActing is true, so no further accept
                    // can be launched until that flag clears.
                    MelreDorButton(
                        label = stringResource(R.string.ownership_accept_action),
                        onClick = { scope.launch(Dispatchers.IO) { viewModel.openForAcceptance(transfer.id) } },
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = !state.isActing,
                    )
                }
            },
        )
    }
}
