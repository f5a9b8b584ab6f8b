package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

// Reads and writes of the vault review form's state holders, shared by the form pieces and the
// save actions.

internal fun MutableState<Boolean>.vaultReviewEnabled(): Boolean = value

internal fun MutableState<Boolean>.setVaultReviewEnabled(enabled: Boolean) {
    value = enabled
}

internal fun MutableState<String>.vaultReviewCadenceText(): String = value

internal fun MutableState<String>.setVaultReviewCadenceText(text: String) {
    value = text
}

internal fun MutableState<String?>.setVaultReviewStatus(message: String?) {
    value = message
}
