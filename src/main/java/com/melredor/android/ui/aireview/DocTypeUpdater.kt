/*
 * Turns the document-type state into a String callback that overwrites it on every call.
 */
package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState

internal class DocTypeUpdater(
    private val docType: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        docType.value = it
    }
}
