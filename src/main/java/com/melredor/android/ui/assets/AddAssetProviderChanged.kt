/*
 * Writes each edit of the provider field into its shared MutableState as typed.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

internal class AddAssetProviderChanged(
    private val provider: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        provider.value = it
    }
}
