/*
 * Writes each edited intro text into the shared state, so the intro field recomposes showing it.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState

/** The playbook intro field callback. */
internal class IntroFieldChange(
    private val intro: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        intro.value = value
    }
}
