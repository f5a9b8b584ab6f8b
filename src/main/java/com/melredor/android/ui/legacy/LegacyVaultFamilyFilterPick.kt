package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

/** Sets the family filter; null clears it. */
internal class LegacyVaultFamilyFilterPick(
    private val familyFilter: MutableState<String?>,
) : (String?) -> Unit {
    /**
     * A null value clears the filter and returns to the all-categories view.
     */
    override fun invoke(it: String?) { familyFilter.value = it }
}
