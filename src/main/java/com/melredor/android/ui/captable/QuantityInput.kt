/*
 * Callable adapter storing each received string, unparsed, into the wrapped quantity state.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

private class QuantityInput(
	private val quantityState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		quantityState.value = it
	}
}
