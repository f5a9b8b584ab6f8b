/*
 * Assigns each received string directly to the held Compose state, so readers of that state see
 * the new value.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class WelfareContactRelationshipSetter(
    private val relationshipState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        relationshipState.value = it
    }
}
