/*
 * Adapts the view model's load call into a no-argument function.
 */
package com.melredor.android.ui.legacyobjectconnections

internal class LoadAction(private val viewModel: LegacyObjectConnectionsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.load()
    }
}
