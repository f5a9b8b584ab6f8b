package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to setApiKeyScopes on each change.
 */
private class CreateApiKeyScopesHandler(private val scopesState: MutableState<String>) : (String) ->
Unit {
	override fun invoke(it: String) {
		setApiKeyScopes(scopesState, it)
	}
}
