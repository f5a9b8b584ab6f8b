package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.MutableState

/**
 * Keeps only digit characters, so typing "a1b2" stores "12".
 */
fun recordIdFilter(recordId: MutableState<String>): (String) -> Unit = { input ->
    recordId.value = input.filter(Char::isDigit)
}
