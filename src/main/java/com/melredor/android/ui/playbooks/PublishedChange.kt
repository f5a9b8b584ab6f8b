/*
 * Stores each new published value in the shared Boolean state, so anything reading it recomposes.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.MutableState

/** Sets the published flag. */
internal class PublishedChange(
    private val published: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        published.value = value
    }
}
