package com.melredor.android.ui.household

/**
 * Second default no-op action for the household screen.
 */
internal object HouseholdScreenNoOpAction2 : () -> Unit {
    /**
     * Does nothing, like HouseholdScreenNoOpAction, with no side effects.
     */
    override fun invoke() {}
}
