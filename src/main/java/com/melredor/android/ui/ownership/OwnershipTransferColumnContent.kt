/*
 * Supplies the column body for the initiate step of the ownership transfer screen as a composable
 * function object. It reads isActing from the shared state to enable the form, and forwards each
 * submission to a coroutine in the caller's scope, which passes the view model and the six fields
 * to initiateTransfer.
 */
package com.melredor.android.ui.ownership

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.ownership.OwnershipTransferState
import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Block column content of the ownership transfer screen that shows the initiate form. */
internal class OwnershipTransferColumnContent(
    private val stateDelegate: MutableState<OwnershipTransferState>,
    private val scope: CoroutineScope,
    private val viewModel: OwnershipTransferViewModel,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Reading stateDelegate.value during composition subscribes this content to the state, so
        // the form re-enables or disables when isActing changes.
        InitiateForm(
            enabled = !stateDelegate.value.isActing,
            onSubmit = { email, ref, name, category, secret, note ->
                // The raw form fields are handed off on the IO dispatcher.
                scope.launch(Dispatchers.IO) {
                    // Each submit starts its own coroutine, so a second submit made while the form
                    // is still enabled starts a second call.
                    initiateTransfer(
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
        )
    }
}
