/*
 * Turns a member's status string into a MemberStatus and offers one button for each allowed next
 * status. Each button passes its target to onTransition through MemberTransitionAction.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.Composable
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.MemberStatus
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorTone

/**
 * One household member: label, role and status, with a button for each status the member can move
 * to. A removed member offers none.
 */
@Composable
internal fun MemberCard(member: MemberDTO, onTransition: (MemberStatus) -> Unit) {
    // The match ignores case. A status that is null or unknown gives null here, which means no
    // buttons and a gray badge.
    val current = MemberStatus.values().firstOrNull { it.name.equals(member.status, true) }
    // REMOVED can be reached from every known status except REMOVED, and SUSPENDED only from
    // ACTIVE.
    val targets = when (current) {
        MemberStatus.INVITED -> listOf(MemberStatus.ACTIVE, MemberStatus.REMOVED)
        MemberStatus.ACTIVE -> listOf(MemberStatus.SUSPENDED, MemberStatus.REMOVED)
        MemberStatus.SUSPENDED -> listOf(MemberStatus.ACTIVE, MemberStatus.REMOVED)
        else -> emptyList()
    }
    MelreDorCard(
        title = member.memberLabel(),
        subtitle = member.role,
        badge = member.status,
        badgeTone = if (current == MemberStatus.ACTIVE) MelreDorTone.Green else MelreDorTone.Gray,
    ) {
        // REMOVED gets the Ghost button style, and every other target gets Secondary.
        targets.forEach { target ->
            MelreDorButton(
                label = target.name,
                onClick = MemberTransitionAction(onTransition, target),
                variant = if (target == MemberStatus.REMOVED) MelreDorButtonVariant.Ghost else MelreDorButtonVariant.Secondary,
            )
        }
    }
}
