package com.melredor.android.ui.developer

import androidx.compose.runtime.MutableState
import kotlin.Pair

/**
 * Clears the revealed secret pair by setting its state to null when dismissed.
 */
private class RevealedSecretDismissAction(
	private val revealedSecretState: MutableState<Pair<String, String>?>,
) : () -> Unit {
	override fun invoke() {
		revealedSecretState.value = null
	}
}
