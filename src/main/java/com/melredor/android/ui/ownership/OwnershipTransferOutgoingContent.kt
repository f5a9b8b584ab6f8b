package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.ownership.OwnershipTransferDTO
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Block column content of the ownership transfer screen that lists outgoing transfers. */
@OptIn(ComposeCompilerApi::class)
internal class OwnershipTransferOutgoingContent(
    private val stateDelegate: MutableState<OwnershipTransferState>,
    private val scope: CoroutineScope,
    private val viewModel: OwnershipTransferViewModel,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * The cast of composableLambda's result to the typed Function3 below is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(columnScope: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C245@11254L49,242@11108L735:OwnershipTransferScreen.kt#eu0eg1")
        // When the change flags mark the inputs as unchanged and the composer is skipping, the
        // whole list is left as it was.
        if (`$changed` and 0x51 == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -606392404,
                    `$changed`,
                    -1,
                    "com.melredor.android.ui.ownership.OwnershipTransferScreen.<anonymous>.<anonymous> (OwnershipTransferScreen.kt:242)",
                )
            }
            // Items, error and empty text are read on every recomposition, so the list follows any
            // change to the state.
            TransferList(
                items = stateDelegate.value.outgoing,
                errorMessage = stateDelegate.value.outgoingErrorMessage,
                emptyMessage = stringResource(R.string.ownership_outgoing_empty, `$composer`, 0),
                onReload = { scope.launch(Dispatchers.IO) { viewModel.load() } },
                actions = composableLambda(
                    `$composer`,
                    214508705,
                    true,
                    { transfer: OwnershipTransferDTO, `$composer`: Composer, `$changed`: Int ->
                        sourceInformation(`$composer`, "C250@11535L38,249@11488L323:OwnershipTransferScreen.kt#eu0eg1")
                        // The row's flags start from the caller's and may gain the result of
                        // checking the transfer below.
                        var `$dirty` = `$changed`

                        // When the caller leaves the transfer's flag bits at zero, the composer
                        // compares the transfer itself: 4 marks it changed, 2 unchanged.
                        if (`$changed` and 0xE == 0) {
                            `$dirty` = `$dirty` or if (`$composer`.changed(transfer)) 4 else 2
                        }
                        // A row is skipped only when its flags show an unchanged transfer and the
                        // composer is skipping.
                        if (`$dirty` and 0x5B == 18 && `$composer`.skipping) {
                            `$composer`.skipToGroupEnd()
                        } else {
                            if (isTraceInProgress()) {
                                traceEventStart(
                                    214508705,
                                    `$dirty`,
                                    -1,
                                    "com.melredor.android.ui.ownership.OwnershipTransferScreen.<anonymous>.<anonymous>.<anonymous> (OwnershipTransferScreen.kt:248)",
                                )
                            }
                            // Only transfers still in INITIATED state get a cancel button.
                            if (transfer.status == "INITIATED") {
                                // The status match is an exact, case-sensitive string. Each button
                                // cancels the id of its own row, and every button is disabled
                                // while any action is running.
                                MelreDorButton(
                                    text = stringResource(R.string.action_cancel, `$composer`, 0),
                                    onClick = { scope.launch(Dispatchers.IO) { viewModel.cancel(transfer.id) } },
                                    modifier = null,
                                    variant = MelreDorButtonVariant.Ghost,
                                    enabled = !stateDelegate.value.isActing,
                                    loading = false,
                                    composer = `$composer`,
                                    `$changed` = 0x0C00,
                                    `$dirty1` = 0x24,
                                )
                            }
                            if (isTraceInProgress()) {
                                traceEventEnd()
                            }
                        }
                    },
                ) as Function3<OwnershipTransferDTO, Composer, Int, Unit>,
                composer = `$composer`,
                `$changed` = 24576,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
