package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

// Keep only digits.
internal class TimeLockChangeCallback(
    private val timeLock: MutableState<String>
) : (String) -> Unit {
    /**
     * For example, "1a2-" becomes "12", so a minus sign is dropped and negative values cannot be
     * typed.
     */
    override fun invoke(it: String) = setFormTimeLock(timeLock, it.filter { c -> c.isDigit() })
}
