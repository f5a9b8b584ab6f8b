package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

/**
 * Starting at 50: 100, 200, 400, then 500 from there on.
 */
internal class AccountRiskLimitIncrease(private val limit: MutableState<Int>) : () -> Unit {
    override fun invoke() {
        // Doubles the page size, capped at 500.
        limit.value = (limit.value * 2).coerceAtMost(500)
    }
}
