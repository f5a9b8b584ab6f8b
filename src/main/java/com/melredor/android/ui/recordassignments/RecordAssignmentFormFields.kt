package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.MutableState

// Read/write accessors for the assignment form's state holders, shared by the setters and the
// submitter so each goes through the same MutableState.

internal fun getRecordType(recordTypeDelegate: MutableState<String>): String = recordTypeDelegate.value

internal fun setRecordType(recordTypeDelegate: MutableState<String>, value: String) {
    recordTypeDelegate.value = value
}

internal fun getNomineeId(nomineeIdDelegate: MutableState<String>): String = nomineeIdDelegate.value

internal fun setNomineeId(nomineeIdDelegate: MutableState<String>, value: String) {
    nomineeIdDelegate.value = value
}

internal fun getSharePercent(sharePercentDelegate: MutableState<Int>): Int = sharePercentDelegate.value

internal fun setSharePercent(sharePercentDelegate: MutableState<Int>, value: Int) {
    sharePercentDelegate.value = value
}
