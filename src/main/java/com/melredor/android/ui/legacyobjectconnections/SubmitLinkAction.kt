/*
 * Hides the link form, then has the view model add a link for the chosen target and type.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SubmitLinkAction(
    private val adding: MutableState<Boolean>,
    private val viewModel: LegacyObjectConnectionsViewModel,
    private val selectedTargetId: MutableState<String>,
    private val selectedLinkType: MutableState<String>,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        // Close the form before submitting the new link
        adding.value = false
            // Both values are read inside the block, so it uses whatever the states hold when the
            // block runs.
            scope.perform { viewModel.addLink(selectedTargetId.value, selectedLinkType.value) } }
}
