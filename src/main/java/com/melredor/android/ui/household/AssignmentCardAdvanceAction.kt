package com.melredor.android.ui.household

import com.melredor.android.feature.household.AssignmentStatus

/**
 * Assignment card: advances the assignment to the next status.
 */
internal class AssignmentCardAdvanceAction(private val onAdvance: (AssignmentStatus) -> Unit, private val next: AssignmentStatus) : () -> Unit {
    /**
     * Reports the status fixed at construction, not one worked out per tap.
     */
    override fun invoke() {
        onAdvance(next)
    }
}
