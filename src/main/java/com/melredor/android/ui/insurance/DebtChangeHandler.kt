package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes debt input changes through [updateDebt].
 */
internal class DebtChangeHandler(
    private val debt: MutableState<String>,
) : (String) -> Unit {

    /**
     * Text is forwarded exactly as typed, with no filtering or trimming here.
     */
    override fun invoke(text: String) {
        updateDebt(debt, text)
    }
}
