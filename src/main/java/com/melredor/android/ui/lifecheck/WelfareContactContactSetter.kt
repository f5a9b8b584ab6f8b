/*
 * Writes each received string into the held Compose state exactly as given, without filtering.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

private class WelfareContactContactSetter(
    private val contactState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        contactState.value = it
    }
}
