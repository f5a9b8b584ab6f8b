/*
 * Writes each edited category text into the shared state, so the category field recomposes showing
 * it.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState

/** The playbook category field callback. */
internal class CategoryFieldChange(
    private val category: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        category.value = value
    }
}
