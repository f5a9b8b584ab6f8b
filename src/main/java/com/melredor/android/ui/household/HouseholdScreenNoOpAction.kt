package com.melredor.android.ui.household

/**
 * Default no-op action for the household screen.
 */
internal object HouseholdScreenNoOpAction : () -> Unit {
    /**
     * Does nothing, so it can fill an action slot with no effect.
     */
    override fun invoke() {}
}
