package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Block column content of the ownership transfer screen that shows the initiate form. */
@OptIn(ComposeCompilerApi::class)
internal class OwnershipTransferColumnContent(
    private val stateDelegate: MutableState<OwnershipTransferState>,
    private val scope: CoroutineScope,
    private val viewModel: OwnershipTransferViewModel,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, `$composer`: Composer, `$changed`: Int) {
        sourceInformation(`$composer`, "C223@10368L598:OwnershipTransferScreen.kt#eu0eg1")
        // When the change flags mark the inputs as unchanged and the composer is skipping, the
        // previous content is kept and nothing below runs.
        if (`$changed` and 0x51 == 16 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
        } else {
            // Trace events are emitted only while a trace is being recorded, so normal runs pay
            // only this check.
            if (isTraceInProgress()) {
                traceEventStart(
                    1873087403,
                    `$changed`,
                    -1,
                    "com.melredor.android.ui.ownership.OwnershipTransferScreen.<anonymous>.<anonymous> (OwnershipTransferScreen.kt:223)",
                )
            }
            // Reading isActing through stateDelegate here means the form re-enables or disables
            // itself whenever that state changes.
            InitiateForm(
                enabled = !stateDelegate.value.isActing,
                onSubmit = { email, ref, name, category, secret, note ->
                    // The raw form fields are handed off on the IO dispatcher.
                    scope.launch(Dispatchers.IO) {
                        // The launch is not awaited, so onSubmit returns at once and the form gets
                        // no result back.
                        submitOwnershipTransfer(
                            viewModel,
                            email,
                            ref,
                            name,
                            category,
                            secret,
                            note,
                        )
                    }
                },
                `$composer` = `$composer`,
                `$changed` = 0,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
