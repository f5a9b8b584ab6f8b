/*
 * Callable adapter storing each string it receives into the wrapped holder-name state.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

private class HolderNameInput(
	private val holderState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		holderState.value = it
	}
}
