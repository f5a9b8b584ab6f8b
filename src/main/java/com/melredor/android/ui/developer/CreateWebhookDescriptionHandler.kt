package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to setWebhookDescription on each change.
 */
private class CreateWebhookDescriptionHandler(
	private val descriptionState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		setWebhookDescription(descriptionState, it)
	}
}
