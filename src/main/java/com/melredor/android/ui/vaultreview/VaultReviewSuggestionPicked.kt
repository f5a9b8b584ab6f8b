package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

// Fills the cadence field with the picked suggestion and clears the status message.
internal class VaultReviewSuggestionPicked(
    private val suggested: List<Int>,
    private val cadenceDaysText: MutableState<String>,
    private val statusMessage: MutableState<String?>,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // index must be a valid position in suggested, otherwise this throws
        // IndexOutOfBoundsException.
        cadenceDaysText.setVaultReviewCadenceText(suggested[index].toString())
        statusMessage.setVaultReviewStatus(null)
    }
}
