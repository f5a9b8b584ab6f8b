/*
 * Stores each edited decline reason in the state that DeclineInvitationClick sends when declining.
 */
package com.melredor.android.ui.invitation

import androidx.compose.runtime.MutableState

internal class DeclineReasonChanged(
    private val declineReason: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(reason: String) {
        declineReason.value = reason
    }
}
