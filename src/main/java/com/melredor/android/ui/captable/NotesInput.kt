package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

/** Notes text field ↔ its own form-state slot. */
private class NotesInput(
	private val notesState: MutableState<String>,
) : (String) -> Unit {
	/**
	 * Stores the notes text exactly as typed, with no trimming.
	 */
	override fun invoke(it: String) {
		notesState.value = it
	}
}
