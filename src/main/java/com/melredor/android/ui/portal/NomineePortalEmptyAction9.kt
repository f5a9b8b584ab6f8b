/*
 * A second callback object that takes no arguments and does nothing.
 */
package com.melredor.android.ui.portal

internal object NomineePortalEmptyAction9 : () -> Unit {
    override fun invoke() = Unit
}
