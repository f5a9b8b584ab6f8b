/*
 * Builds an API-key request from the two field states, passes it to onCreate, then empties both
 * fields.
 */
package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.developer.CreateApiKeyRequest

internal class CreateApiKeySubmitAction(
	private val onCreate: (CreateApiKeyRequest) -> Unit,
	private val labelState: MutableState<String>,
	private val scopesState: MutableState<String>,
) : () -> Unit {
	override fun invoke() {
		onCreate(
			CreateApiKeyRequest(
				label = labelState.value.trim(),
				scopes = scopesState.value.trim().takeIf { it.isNotBlank() },
			)
		)
		
		// Clearing happens after onCreate returns, so the request is built from the typed values.
		labelState.value = ""
		scopesState.value = ""
	}
}
