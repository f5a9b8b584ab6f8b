package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to setWebhookUrl on each change.
 */
private class CreateWebhookUrlHandler(private val urlState: MutableState<String>) : (String) ->
Unit {
	override fun invoke(it: String) {
		setWebhookUrl(urlState, it)
	}
}
