/*
 * Writes each string it receives into the held Compose state, replacing the previous value.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class LifeStatusReasonSetter(
    private val reasonState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        reasonState.value = it
    }
}
