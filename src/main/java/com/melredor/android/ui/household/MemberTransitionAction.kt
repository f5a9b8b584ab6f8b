/*
 * Binds a fixed target member status to a transition callback, so invoking it always requests that
 * one status.
 */
package com.melredor.android.ui.household

import com.melredor.android.feature.household.MemberStatus

internal class MemberTransitionAction(
    private val onTransition: (MemberStatus) -> Unit,
    private val target: MemberStatus,
) : () -> Unit {
    override fun invoke() {
        onTransition(target)
    }
}
