package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

/** Company text field ↔ its own form-state slot. */
private class CompanyNameInput(
	private val companyState: MutableState<String>,
) : (String) -> Unit {
	/**
	 * Stores the text exactly as typed, with no trimming or validation.
	 */
	override fun invoke(it: String) {
		companyState.value = it
	}
}
