/*
 * Stores each edit to the entered code in normalised form.
 */
package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState

internal class EnteredCodeUpdater(
    private val enteredCode: MutableState<String>,
) : (String) -> Unit {
    /**
     * For example, "ab12cd34ef" is uppercased and truncated to "AB12CD34".
     */
    private val update: (String) -> Unit = { next ->
        enteredCode.value = next.uppercase().take(8)
    }

    override fun invoke(code: String) {
        update.invoke(code)
    }
}
