/*
 * Callable adapter storing each received string, as typed, into the share-class state.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

private class ShareClassInput(
	private val shareClassState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		shareClassState.value = it
	}
}
