/*
 * Wraps the record type state as a string callback that forwards each value to setRecordType.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.MutableState

internal class RecordTypeSetter(
    private val recordType: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setRecordType(recordType, it)
    }
}
