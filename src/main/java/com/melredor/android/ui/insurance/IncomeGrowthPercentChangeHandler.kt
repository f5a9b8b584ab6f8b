/*
 * Wraps the income-growth percent state as a (String) -> Unit callback, passing each typed text
 * and that state to updateIncomeGrowthPercent.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes income-growth-percent input changes through [updateIncomeGrowthPercent].
 */
internal class IncomeGrowthPercentChangeHandler(
    private val incomeGrowthPercent: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateIncomeGrowthPercent(incomeGrowthPercent, text)
    }
}
