/*
 * Removes the pending link's id through the view model when invoked; a removal that is not a Link
 * makes the cast throw.
 */
package com.melredor.android.ui.legacyobjectconnections

internal class LinkRemovalAction(private val viewModel: LegacyObjectConnectionsViewModel, private val removal: PendingRemoval) : (() -> Unit) {
    override fun invoke() {
        viewModel.removeLink((removal as PendingRemoval.Link).id)
    }
}
