/*
 * Stores the role option at the picked position; an index outside the options throws.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.runtime.MutableState

internal class RoleSelection(
    private val roleOptions: List<String>,
    private val role: MutableState<String>,
) : (Int) -> Unit {
    override fun invoke(index: Int) { role.value = roleOptions[index] }
}
