/*
 * Stores the share-percent text exactly as typed; no parsing or range check happens here.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class SharePercentChange(
    private val sharePercent: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        sharePercent.value = it
    }
}
