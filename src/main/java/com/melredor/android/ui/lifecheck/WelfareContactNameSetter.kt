/*
 * Replaces the held Compose state's value with each received string, unfiltered.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class WelfareContactNameSetter(
    private val nameState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        nameState.value = it
    }
}
