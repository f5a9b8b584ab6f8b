package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState

/**
 * Passes the raw, untrimmed field text to descriptionState on each change.
 */
internal class CreateWebhookDescriptionHandler(
	private val descriptionState: MutableState<String>,
) : (String) -> Unit {
	override fun invoke(it: String) {
		descriptionState.value = it
	}
}
