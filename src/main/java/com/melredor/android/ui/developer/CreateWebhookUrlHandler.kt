package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to urlState on each change.
 */
internal class CreateWebhookUrlHandler(private val urlState: MutableState<String>) : (String) ->
Unit {
	override fun invoke(it: String) {
		urlState.value = it
	}
}
