/*
 * Adapts a MutableState<String> into a (String) -> Unit callback that writes each received value
 * into that state.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

private class DocTypeSetter(
    private val docType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        docType.value = value
    }
}
