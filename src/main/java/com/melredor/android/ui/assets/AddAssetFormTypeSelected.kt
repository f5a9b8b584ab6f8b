/*
 * Writes the picked type index into shared state only when built enabled; picks on a disabled form
 * are dropped.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState

internal class AddAssetFormTypeSelected(
    private val enabled: Boolean,
    private val typeIndex: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        if (enabled) {
            typeIndex.value = it
        }
    }
}
