/*
 * Returns a callback that stores each new text in the subject state.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableState

fun subjectSetter(subject: MutableState<String>): (String) -> Unit {
    return { subject.value = it }
}
