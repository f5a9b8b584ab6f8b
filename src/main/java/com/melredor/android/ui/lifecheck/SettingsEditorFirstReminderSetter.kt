/*
 * Stores received text in the held state after dropping every non-digit character, so "1a2"
 * becomes "12".
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class SettingsEditorFirstReminderSetter(
    private val firstReminderState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        firstReminderState.value = it.filter { char -> char.isDigit() }
    }
}
