/*
 * Turns a selected index into recover mode: 1 turns it on, any other index turns it off.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.runtime.MutableState

internal class RecoverModeSelector(private val recoverMode: MutableState<Boolean>) : (Int) -> Unit {
    override fun invoke(index: Int) {
        recoverMode.value = index == 1
    }
}
