package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to setApiKeyLabel on each change.
 */
private class CreateApiKeyLabelHandler(private val labelState: MutableState<String>) : (String) ->
Unit {
	override fun invoke(it: String) {
		setApiKeyLabel(labelState, it)
	}
}
