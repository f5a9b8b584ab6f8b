/*
 * Callable that writes each value it receives into the held subject state.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

internal class SubjectChange(
    private val subject: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        subject.value = value
    }
}
