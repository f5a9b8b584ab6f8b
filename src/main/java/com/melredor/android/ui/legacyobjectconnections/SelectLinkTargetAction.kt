/*
 * Click handler that marks one link target as chosen by storing its id in the shared selection
 * state.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

internal class SelectLinkTargetAction(
    private val target: LegacyLinkTarget,
    private val selectedTargetId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedTargetId.value = target.id }
}
