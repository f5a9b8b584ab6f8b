/*
 * Stores the chosen index unchecked; CreateTrustAction later uses it as a position in trustTypes.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableIntState

internal class TrustTypeSelected(
    private val trustTypeIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        trustTypeIndex.intValue = index
    }
}
