package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/**
 * Assign form: updates the selected assignee index.
 */
internal class AssignPlaybookFormAssigneeIndexChange(private val assigneeIndex: MutableState<Int>) : (Int) -> Unit {
    /**
     * Stored unchecked; the submit clamps it into the assignable list's range.
     */
    override fun invoke(it: Int) {
        setAssigneeIndex(assigneeIndex, it)
    }
}
