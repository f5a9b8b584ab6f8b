/*
 * Each call flips one member's id in the shared picked-id set, adding it when absent and removing
 * it when present.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.household.MemberDTO

/** Toggles [member] in/out of the chosen share targets. */
internal class MemberPickToggle(
    private val member: MemberDTO,
    private val picked: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // Plus and minus build a new set that is assigned whole, leaving the previous set
        // unchanged.
        picked.value = if (picked.value.contains(member.id)) picked.value - member.id else picked.value + member.id
    }
}
