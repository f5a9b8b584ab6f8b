/*
 * Copies each new text into the gift date state that it holds.
 */
package com.melredor.android.ui.gifts

import androidx.compose.runtime.MutableState

internal class GiftDateChange(private val giftDate: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        giftDate.value = it
    }
}
