/*
 * Callable adapter storing each received string into the wrapped role state.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

private class RoleInput(
	private val roleState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		roleState.value = it
	}
}
