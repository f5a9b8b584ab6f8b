/*
 * Filters each received string down to its digit characters and stores the result, so "-5" is
 * stored as "5".
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class SettingsEditorReminderAfterSetter(
    private val reminderAfterState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        reminderAfterState.value = it.filter { char -> char.isDigit() }
    }
}
