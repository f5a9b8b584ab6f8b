/*
 * Keeps only the digit characters of each received string before storing it, so "30 min" is stored
 * as "30".
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class SettingsEditorIntervalSetter(
    private val intervalState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        intervalState.value = it.filter { char -> char.isDigit() }
    }
}
