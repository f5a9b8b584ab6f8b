package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to labelState on each change.
 */
internal class CreateApiKeyLabelHandler(private val labelState: MutableState<String>) : (String) ->
Unit {
	override fun invoke(it: String) {
		labelState.value = it
	}
}
