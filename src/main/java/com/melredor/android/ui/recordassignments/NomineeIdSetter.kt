/*
 * Wraps the nominee id state as a string callback that forwards each value to setNomineeId.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.MutableState

internal class NomineeIdSetter(
    private val nomineeId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setNomineeId(nomineeId, it)
    }
}
