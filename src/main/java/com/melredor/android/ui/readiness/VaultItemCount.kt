package com.melredor.android.ui.readiness

import com.melredor.android.feature.vault.VaultItemSummary

/** Total vault items in the given list. */
internal object VaultItemCount : (List<VaultItemSummary>) -> Int {
    /**
     * Counts only the list passed in; an empty list gives zero.
     */
    override fun invoke(it: List<VaultItemSummary>) = it.size
}
