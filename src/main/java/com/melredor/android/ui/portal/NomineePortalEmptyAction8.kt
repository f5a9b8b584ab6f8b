/*
 * Provides a callback with no arguments that does nothing when invoked.
 */
package com.melredor.android.ui.portal

internal object NomineePortalEmptyAction8 : () -> Unit {
    override fun invoke() = Unit
}
