/*
 * Supplies the column body that lists outgoing ownership transfers as a composable function
 * object. It reads the outgoing list, its error message and isActing from the shared state.
 * Refresh and cancel taps become coroutines in the caller's scope that call the view model's load
 * or cancel on the IO dispatcher.
 */
package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Block column content of the ownership transfer screen that lists outgoing transfers. */
internal class OwnershipTransferOutgoingContent(
    private val stateDelegate: MutableState<OwnershipTransferState>,
    private val scope: CoroutineScope,
    private val viewModel: OwnershipTransferViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Refresh calls the same load that IncomingReloadAction uses, and the empty text is
        // resolved from resources each time this recomposes.
        TransferList(
            transfers = stateDelegate.value.outgoing,
            errorMessage = stateDelegate.value.outgoingErrorMessage,
            emptyText = stringResource(R.string.ownership_outgoing_empty),
            onRefresh = { scope.launch(Dispatchers.IO) { viewModel.load() } },
            actions = { transfer ->
                // Only transfers still in INITIATED state get a cancel button.
                if (transfer.status == "INITIATED") {
                    // Each tap launches its own coroutine with this row's transfer id, and the
                    // button is built disabled whenever isActing is true.
                    MelreDorButton(
                        label = stringResource(R.string.action_cancel),
                        onClick = { scope.launch(Dispatchers.IO) { viewModel.cancel(transfer.id) } },
                        variant = MelreDorButtonVariant.Ghost,
                        enabled = !stateDelegate.value.isActing,
                        loading = false,
                    )
                }
            },
        )
    }
}
