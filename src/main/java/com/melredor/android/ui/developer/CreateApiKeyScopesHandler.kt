package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to scopesState on each change.
 */
internal class CreateApiKeyScopesHandler(private val scopesState: MutableState<String>) : (String) ->
Unit {
	override fun invoke(it: String) {
		scopesState.value = it
	}
}
