package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.household.HouseholdRole

/**
 * Add-member form: selects the role at the chosen index of the assignable roles.
 */
internal class AddMemberFormRoleChange(
    private val assignable: List<HouseholdRole>,
    private val role: MutableState<HouseholdRole>,
) : (Int) -> Unit {
    /**
     * The index must lie within assignable; any other value throws IndexOutOfBoundsException.
     */
    override fun invoke(it: Int) {
        setRole(role, assignable[it])
    }
}
