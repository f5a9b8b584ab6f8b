/*
 * Wraps the approval callback with a coroutine scope, handing both to runAccessGrantAction
 * whenever this no-argument function is invoked.
 */
package com.melredor.android.ui.access

import com.melredor.android.feature.vault.AccessGrantRow
import com.melredor.android.feature.vault.AccessGrantViewModel
import kotlinx.coroutines.CoroutineScope

internal class AccessGrantApproveRun(
    private val viewModel: AccessGrantViewModel,
    private val row: AccessGrantRow,
    private val scope: CoroutineScope,
) : () -> Unit {
    /**
     * A new approve action is built on each call.
     */
    override fun invoke() = runAccessGrantAction(scope, AccessGrantApproveAction(viewModel, row))
}
