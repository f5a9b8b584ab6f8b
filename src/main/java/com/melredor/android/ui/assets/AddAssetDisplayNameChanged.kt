/*
 * Writes each edit of the display-name field into its shared MutableState, replacing the old text.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

internal class AddAssetDisplayNameChanged(
    private val displayName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        displayName.value = it
    }
}
