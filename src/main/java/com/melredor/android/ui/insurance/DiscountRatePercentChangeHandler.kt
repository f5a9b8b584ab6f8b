/*
 * Wraps the discount-rate percent state as a (String) -> Unit callback, passing each typed text
 * and that state to updateDiscountRatePercent.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes discount-rate percent input changes through [updateDiscountRatePercent].
 */
internal class DiscountRatePercentChangeHandler(
    private val discountRatePercent: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateDiscountRatePercent(discountRatePercent, text)
    }
}
