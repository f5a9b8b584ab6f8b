/*
 * Stores the new checked value in the shared enabled state and clears any status message, so an
 * earlier saved notice disappears.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.runtime.MutableState

internal class VaultReviewToggleChanged(
    private val enabled: MutableState<Boolean>,
    private val statusMessage: MutableState<String?>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        enabled.setVaultReviewEnabled(checked)
        statusMessage.setVaultReviewStatus(null)
    }
}
