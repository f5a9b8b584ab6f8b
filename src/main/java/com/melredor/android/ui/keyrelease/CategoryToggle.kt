/*
 * Turns a Boolean check callback into adding or removing one category in a shared observable
 * selection list.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.core.crypto.VaultCategory

internal class CategoryToggle(
    private val selectedCategories: SnapshotStateList<VaultCategory>,
    private val category: VaultCategory,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // With list semantics, checking twice adds a duplicate, and unchecking removes only one
        // occurrence.
        if (checked) selectedCategories.add(category) else selectedCategories.remove(category)
    }
}
