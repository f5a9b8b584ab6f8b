/*
 * Packages the approval of one grant row as a no-argument callback.
 */
package com.melredor.android.ui.access

import com.melredor.android.feature.vault.AccessGrantRow
import com.melredor.android.feature.vault.AccessGrantViewModel

internal class AccessGrantApproveAction(
    private val viewModel: AccessGrantViewModel,
    private val row: AccessGrantRow,
) : () -> Unit {
    /**
     * Only the row's recipientId reaches the view model.
     */
    override fun invoke() = viewModel.approve(row.recipientId)
}
