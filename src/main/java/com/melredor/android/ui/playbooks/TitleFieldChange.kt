/*
 * Writes each edited title text into the shared state that the title field shows and the caller
 * reads.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState

/** The playbook title field callback. */
internal class TitleFieldChange(
    private val title: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        title.value = value
    }
}
