/*
 * Adds or removes one event name in the shared selection list as its checkbox changes.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class CreateWebhookEventToggle(
	private val selectedEvents: SnapshotStateList<String>,
	private val event: String,
) : (Boolean) -> Unit {
	override fun invoke(checked: Boolean) {
		// Unchecking removes the first matching entry.
		if (checked) selectedEvents.add(event) else selectedEvents.remove(event)
	}
}
