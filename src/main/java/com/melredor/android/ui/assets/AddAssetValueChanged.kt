/*
 * Writes each edit of the value field into shared state as unparsed text; parsing happens only at
 * submit.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

internal class AddAssetValueChanged(
    private val value: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        value.value = it
    }
}
