/*
 * A no-argument callback that, on each call, starts a separate coroutine on the IO dispatcher to
 * reload the view model without waiting for it.
 */
package com.melredor.android.ui.ownership

import com.melredor.android.feature.ownership.OwnershipTransferViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Reloads the ownership transfers on the IO dispatcher. */
internal class IncomingReloadAction(
    private val scope: CoroutineScope,
    private val viewModel: OwnershipTransferViewModel,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch(Dispatchers.IO) { viewModel.load() }
    }
}
