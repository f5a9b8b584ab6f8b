package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.household.MemberDTO

/**
 * Assign form: assigns the trimmed playbook id to the selected member and
 * clears the playbook id field.
 */
internal class AssignPlaybookFormSubmit(
    private val assignable: List<MemberDTO>,
    private val onAssign: (String, String) -> Unit,
    private val assigneeIndex: MutableState<Int>,
    private val playbookId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Out-of-range indexes clamp to the first or last member; an empty list makes coerceIn
        // throw.
        val target = assignable[getAssigneeIndex(assigneeIndex).coerceIn(0, assignable.lastIndex)]
        // A blank id is passed on as an empty string.
        onAssign(getPlaybookId(playbookId).trim(), target.id)
        setPlaybookId(playbookId, "")
    }
}
