/*
 * Writes each string it receives into draftState, replacing the previous draft.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class DraftChangeHandler(private val draftState: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { draftState.value = it }
}
