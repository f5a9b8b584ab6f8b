/*
 * Unlinks the pending document's id through the view model when invoked; a removal that is not a
 * Document makes the cast throw.
 */
package com.melredor.android.ui.legacyobjectconnections

internal class DocumentUnlinkAction(private val viewModel: LegacyObjectConnectionsViewModel, private val removal: PendingRemoval) : (() -> Unit) {
    override fun invoke() {
        viewModel.unlinkDocument((removal as PendingRemoval.Document).id)
    }
}
