/*
 * Builds a webhook request from the URL, selected events and description, sends it to onCreate,
 * then resets all three inputs.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.developer.WebhookRequest

internal class CreateWebhookSubmitAction(
	private val onCreate: (WebhookRequest) -> Unit,
	private val selectedEvents: SnapshotStateList<String>,
	private val urlState: MutableState<String>,
	private val descriptionState: MutableState<String>,
) : () -> Unit {
	override fun invoke() {
		onCreate(
			WebhookRequest(
				url = urlState.value.trim(),
				events = selectedEvents.joinToString(","),
				description = descriptionState.value.trim().takeIf { it.isNotBlank() },
			)
		)
		
		// Resetting follows onCreate, so the request carries the values entered before the reset.
		urlState.value = ""
		descriptionState.value = ""
		selectedEvents.clear()
	}
}
