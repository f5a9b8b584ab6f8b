/*
 * Callable adapter storing each received string, unparsed, into the wrapped percentage state.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

private class PercentageInput(
	private val percentageState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		percentageState.value = it
	}
}
