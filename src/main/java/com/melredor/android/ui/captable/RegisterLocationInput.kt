/*
 * Callable adapter storing each string it receives into the wrapped register-location state,
 * unchanged.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

private class RegisterLocationInput(
	private val registerLocationState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		registerLocationState.value = it
	}
}
