/*
 * Reloads the connection graph by passing the view model's loadGraph call to the scope's perform
 * helper.
 */
package com.melredor.android.ui.legacyobjectconnections

import kotlinx.coroutines.CoroutineScope

internal class ReloadGraphAction(
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        scope.perform { viewModel.loadGraph() } }
}
