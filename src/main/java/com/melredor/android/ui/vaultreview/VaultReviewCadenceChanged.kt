package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

// Keeps only the digits the user typed and clears any previous status message.
internal class VaultReviewCadenceChanged(
    private val cadenceDaysText: MutableState<String>,
    private val statusMessage: MutableState<String?>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        // Non-digits are dropped: pasting "1a4" stores "14", and letters alone store an empty
        // string.
        cadenceDaysText.setVaultReviewCadenceText(text.filter { it.isDigit() })
        statusMessage.setVaultReviewStatus(null)
    }
}
