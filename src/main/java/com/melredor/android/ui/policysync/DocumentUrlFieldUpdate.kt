/*
 * Function object that copies each edited string into the caller's document URL state, replacing
 * the previous value, so composables that read it recompose.
 */
package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

internal class DocumentUrlFieldUpdate(private val documentUrl: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        documentUrl.value = value
    }
}
