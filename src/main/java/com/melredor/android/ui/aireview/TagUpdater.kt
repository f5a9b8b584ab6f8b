/*
 * Turns the tag state into a String callback that overwrites it on every call.
 */
package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState

internal class TagUpdater(
    private val tag: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        tag.value = it
    }
}
