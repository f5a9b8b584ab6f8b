package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState

/**
 * Turns the family state into a String callback that overwrites it on every call.
 */
internal class FamilyUpdater(
    private val family: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        family.value = it
    }
}
