package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.household.AddMemberRequest
import com.melredor.android.feature.household.HouseholdRole

/**
 * Add-member form: builds the request from the form fields, clears the text
 * fields and hands the request on. A guardian id is only sent for dependent minors.
 */
internal class AddMemberFormSubmit(
    private val onAdd: (AddMemberRequest) -> Unit,
    private val linkedAccountId: MutableState<String>,
    private val role: MutableState<HouseholdRole>,
    private val displayLabel: MutableState<String>,
    private val guardianMemberId: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Built first, because the fields are cleared below; a blank linked account id is sent as
        // an empty string, not null.
        val req = AddMemberRequest(
            linkedAccountId = getLinkedAccountId(linkedAccountId).trim(),
            role = getRole(role).name,
            displayLabel = getDisplayLabel(displayLabel).trim().ifBlank { null },
            guardianMemberId =
                if (getRole(role) == HouseholdRole.DEPENDENT_MINOR) {
                    // Guardian text typed under any other role is dropped, and blank input becomes
                    // null.
                    getGuardianMemberId(guardianMemberId).trim().ifBlank { null }
                } else {
                    null
                },
        )
        // Reset the text fields after a submit; the selected role is kept.
        setLinkedAccountId(linkedAccountId, "")
        setDisplayLabel(displayLabel, "")
        setGuardianMemberId(guardianMemberId, "")
        // The handler runs last, so the fields are already empty when it sees them.
        onAdd(req)
    }
}
