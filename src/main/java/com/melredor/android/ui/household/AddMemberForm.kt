/*
 * Keeps the new member's fields in remembered state and sends them to onAdd through
 * AddMemberFormSubmit when the button is pressed. The role chips and AddMemberFormRoleChange share
 * one list of roles, so a chip index always maps back to the same role. The guardian field appears
 * only while the chosen role is DEPENDENT_MINOR.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.melredor.android.feature.household.AddMemberRequest
import com.melredor.android.feature.household.HouseholdRole
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow

/**
 * The add-member form: linked account id, role, display label and, for a dependent minor, the
 * guardian's member id. The head role is not assignable here.
 */
@Composable
internal fun AddMemberForm(onAdd: (AddMemberRequest) -> Unit) {
    // The roles come in enum order with HEAD taken out, and that order fixes the chip order and
    // the index each chip reports.
    val assignable = remember { HouseholdRole.values().filter { it != HouseholdRole.HEAD } }
    val linkedAccountId = remember { mutableStateOf("") }
    // The default role is the first role after HEAD is filtered out.
    val role = remember { mutableStateOf(assignable.first()) }
    val displayLabel = remember { mutableStateOf("") }
    val guardianMemberId = remember { mutableStateOf("") }
    MelreDorBlockColumn {
        MelreDorField(label = "Linked account id", value = linkedAccountId.value, onValueChange = AddMemberFormLinkedAccountIdChange(linkedAccountId))
        // The selected index is the role's position in assignable, not its ordinal; the change
        // handler gets the same list so it can turn the index back into a role.
        MelreDorFilterChipRow(
            options = assignable.map { it.name },
            selectedIndex = assignable.indexOf(role.value),
            onSelect = AddMemberFormRoleChange(assignable, role),
        )
        MelreDorField(label = "Display label", value = displayLabel.value, onValueChange = AddMemberFormDisplayLabelChange(displayLabel))
        // The guardian text stays in its remembered state while the field is hidden, so switching
        // the role away and back shows the earlier text again.
        if (role.value == HouseholdRole.DEPENDENT_MINOR) {
            MelreDorField(label = "Guardian member id", value = guardianMemberId.value, onValueChange = AddMemberFormGuardianIdChange(guardianMemberId))
        }
        MelreDorButton(label = "Add member", onClick = AddMemberFormSubmit(onAdd, linkedAccountId, role, displayLabel, guardianMemberId))
    }
}
