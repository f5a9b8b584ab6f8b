package com.melredor.android.ui.livingshares

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.crypto.VaultCategory

internal class CategorySelectionToggle(
    private val selected: Boolean,
    private val selectedCategories: SnapshotStateList<VaultCategory>,
    private val category: VaultCategory,
) : (Boolean) -> Unit {
    // Toggles based on the selection state captured when the chip was composed, not on the passed value.
    override fun invoke(checked: Boolean) {
        // remove drops only the first equal entry, and add appends, so list order follows toggle
        // order.
        if (selected) selectedCategories.remove(category) else selectedCategories.add(category)
    }
}
